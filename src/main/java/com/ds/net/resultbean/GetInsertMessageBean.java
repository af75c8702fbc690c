package com.ds.net.resultbean;

import com.ds.net.bean.InsertMessageBean;

import java.util.List;

/**
 * 插播消息列表。整个对象以 JSON 存入 SP 后再读回。
 */
public class GetInsertMessageBean {

    private ResultBean resultBean;
    private List<InsertMessageBean> insertMessage;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public List<InsertMessageBean> getInsertMessage() {
        return insertMessage;
    }
}
