package cn.alrino.tggs.interfaces;

/**按钮点击回调，可删除或返回**/
public interface OnDeleteListioner {
    /**根据位置删除什么东西**/
	public void onDelete(int position);

    /**返回页面**/
	public void onBack();

    /**指定位置是否可删除**/
    public boolean isCandelete(int position);
}
