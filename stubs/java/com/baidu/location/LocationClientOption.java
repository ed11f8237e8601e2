// Stand-in for Baidu location: client options (none change how this stand-in locates).
package com.baidu.location;

public class LocationClientOption {
}
