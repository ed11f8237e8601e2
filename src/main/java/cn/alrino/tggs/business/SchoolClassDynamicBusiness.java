/*
 * Holds a growing list of class-dynamic items and starts the network request that fetches them.
 * initClassData builds a token-bearing request for the school dynamic list and hands it to a
 * BasePresenter, with DynamicItemBusiness as parser and this object as the view, then fires it.
 * The view callbacks, bindData included, are empty. Items therefore reach datalist only through
 * addListData or addData.
 */
package cn.alrino.tggs.business;

import cn.alrino.tggs.bean.DynamicModel;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级动态业务逻辑
 */
public class SchoolClassDynamicBusiness implements IBaseView {

    private List<Object> datalist = new ArrayList<Object>();
    private BasePresenter basePresenter;


    /**
     * Appends in order after the existing items and never clears, so passing the same page twice
     * duplicates its entries.
     */
    public void addListData(List<Object> tmpListData) {
        for (Object dynamicModel : tmpListData) {
            datalist.add(dynamicModel);
        }
    }

    public DynamicModel getModel(int postoin) {
        // Returns null only when the list is empty; a position past the end of a non-empty list
        // throws, and a non-DynamicModel entry fails the cast.
        return datalist.size() > 0 ? (DynamicModel) datalist.get(postoin) : null;
    }

    public void addData(Object tempObj) {
        datalist.add(tempObj);
    }

    public void initClassData(String type) {
        //进行联网操作，获取数据
        String token = UserSpService.getStirng("token");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        PresenterOption option = new PresenterOption();
        option.setRequestUrl(Config.SCHOOL_DYNAMIC_LIST);
        option.setParams(params);
        option.setBusiness(new DynamicItemBusiness());
        option.setView(this);
        // Each call builds a new presenter and replaces the field, so only the latest request
        // stays referenced.
        basePresenter = new BasePresenter(option);
        basePresenter.getDataFromWebServer();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFailure(String msg) {

    }

    @Override
    public void getRequestCode(int code) {

    }

    @Override
    public void bindData(Object object) {

    }

    @Override
    public void onTokenInvalidation() {

    }
}
