package com.huawei.fastapp.ruleengine.bean;

import java.util.List;

/**
 * 约束组: a named list of members ("key_value"), as the feature status sends it under groups and the rule
 * conditions look it up by name.
 */
public class Group {
    private String groupName;

    private List<String> memberList;

    public String getGroupName() {
        return this.groupName;
    }

    public List<String> getMemberList() {
        return this.memberList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }
}
