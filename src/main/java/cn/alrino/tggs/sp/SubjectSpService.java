/*
 * Persists a two-level list of grades and their subjects in the private "suject_info" preferences
 * file by flattening it into indexed keys, and rebuilds the list from those keys.
 * saveAllSubjectToSp writes a total count, then each grade's name, pid and subject count, then
 * each subject's code and name keyed by grade and subject index. getAllSubjectFromSp reads the
 * same keys in the same order. init must run first, and hasAllSubject looks only at the stored
 * count.
 */
package cn.alrino.tggs.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.alrino.tggs.bean.AllSubjectModel;
import cn.alrino.tggs.bean.SubjectModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectSpService {

    private static SharedPreferences sp;

    private static final String FILE_NAME = "suject_info";

    public static void init(Context ctx) {
        if (sp==null) {
            sp = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        }
    }

    /**
     * 保存所有学科列表到SP
     */
    public static void saveAllSubjectToSp(List<AllSubjectModel> allSubjectModel) {
            // A null or empty list leaves the stored data untouched, so an earlier saved list
            // stays readable.
            if (allSubjectModel == null || allSubjectModel.size() == 0) {
                return;
            }
            SharedPreferences.Editor edit = sp.edit();
            // Keys beyond the new count are not removed, and readers rely on the counts to ignore
            // them: saving 3 grades after 5 leaves gradeName3 and gradeName4 stored but never
            // read.
            edit.putInt("count",allSubjectModel.size());
            for (int i = 0; i < allSubjectModel.size(); i++) {
                AllSubjectModel info = allSubjectModel.get(i);
                edit.putString("gradeName" + i, info.getGradeName());
                edit.putString("pid" + i, info.getPid());
                List<SubjectModel> subject = info.getSubject();
                edit.putInt("subjectCount"+i,subject.size());
                for (int j = 0; j <subject.size() ; j++) {
                    SubjectModel subjectModel = subject.get(j);
                    // For grade 1 and subject 2 the keys are subjectCode1_2 and subjectName1_2.
                    edit.putString("subjectCode"+i+"_"+j,subjectModel.getSubjectCode());
                    edit.putString("subjectName"+i+"_"+j,subjectModel.getSubjectName());
                }
            }
            edit.commit();
    }

    public static void clearUser() {
        sp.edit().clear().commit();
    }
    /**
     * 从SP获取所有学科列表，没有时返回null
     */
    public static List<AllSubjectModel> getAllSubjectFromSp() {
        List<AllSubjectModel>  allSubjectModelList=new ArrayList<>();
        int count = sp.getInt("count", 0);
        if (count == 0) {
            // A stored count of zero, or no count at all, yields null rather than an empty list.
            allSubjectModelList=null;
        }else{
            for (int i = 0; i < count; i++) {
                List<SubjectModel> subjectModelList=new ArrayList<>();
                String gradeName = sp.getString("gradeName" + i, "");
                String pid = sp.getString("pid" + i, "");
                int subjectCount = sp.getInt("subjectCount" + i, 0);
                // A missing subjectCount reads as 0, giving that grade an empty subject list.
                for (int j = 0; j <subjectCount ; j++) {
                    String subjectCode = sp.getString("subjectCode" + i + "_" + j, "");
                    String subjectName = sp.getString("subjectName" + i + "_" + j, "");
                    SubjectModel mSubjectModel=new SubjectModel(subjectCode,subjectName);
                    subjectModelList.add(mSubjectModel);
                }
                AllSubjectModel mAllSubjectModel=new AllSubjectModel(gradeName,pid,subjectModelList);
                allSubjectModelList.add(mAllSubjectModel);
            }
        }
        return allSubjectModelList;
    }

    /**
     * 判断是否已经存有所有学科分页信息列表
     */
    public static boolean hasAllSubject(){
        if (sp.getInt("count", 0)!=0){
            return true;
        }else{
            return false;
        }
    }
}
