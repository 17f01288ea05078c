package com.torvevo.wujiang.ui.o2o.bean;

/**
 * 搜索用的分页状态，页码从 1 开始，新建即在第一页。
 */
public class PageOne {

    private int pageNo = 1;

    public void setFirstPage() {
        pageNo = 1;
    }

    public void nextPage() {
        pageNo++;
    }

    public boolean isFirstPage() {
        return pageNo == 1;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return 10;
    }
}
