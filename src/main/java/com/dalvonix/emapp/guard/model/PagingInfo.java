package com.dalvonix.emapp.guard.model;

/**
 * Which page of guard events to fetch: pageNo from 0, pageNum items per page.
 */
public class PagingInfo {
    private int pageNo;
    private Long pageNum;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public Long getPageNum() {
        return pageNum;
    }

    public void setPageNum(Long pageNum) {
        this.pageNum = pageNum;
    }
}
