/*
 * Holds one menu row: a display name and two int values, set and read through plain accessors.
 */
package cn.alrino.tggs.bean;

/**
 * 左滑菜单model
 * */
public class LeftMenuModel {
  String menu_Name;
  /**
   * An int, unlike the name, and 0 until set.
   */
  int menu_Resources;
  int show_Tips;
public String getMenu_Name() {
	return menu_Name;
}
public void setMenu_Name(String menu_Name) {
	this.menu_Name = menu_Name;
}
public int getMenu_Resources() {
	return menu_Resources;
}
public void setMenu_Resources(int menu_Resources) {
	this.menu_Resources = menu_Resources;
}
public int getShow_Tips() {
	return show_Tips;
}
public void setShow_Tips(int show_Tips) {
	this.show_Tips = show_Tips;
}



  
}
