package cn.alrino.tggs.bean;

/**
 * 学校类型 (与年级一样: code, name, check)
 */
public class SchoolTypeModel extends GradeModel {
}
