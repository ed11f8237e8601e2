/*
 * Declares an empty class with no members or behavior.
 */
package cn.alrino.tggs.business;

public class NearbySchoolBusiness {

}
