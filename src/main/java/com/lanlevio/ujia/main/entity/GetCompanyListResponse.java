package com.lanlevio.ujia.main.entity;

import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the company-list calls: the companies the number belongs to.
 */
public class GetCompanyListResponse extends BaseApiCallResult implements Serializable {

    /**
     * Null until set; the list is passed on as it is, not copied.
     */
    private List<LoginCompanyEntity> companyList;

    public List<LoginCompanyEntity> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<LoginCompanyEntity> companyList) {
        this.companyList = companyList;
    }
}
