/*
 * A phone book entry shown in an indexed list: name, number, the matched uid and whether it is
 * already added. getTarget supplies the name as the entry's index target.
 */
package com.baidu.duer.smartmate.user.bean;

import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;

/**
 * A phone contact; one with a uid can be added. Two entries are the same contact when their
 * numbers are equal.
 */
public class ContactInfo extends IndexItem {

    private int contactId;
    private String name;
    private String phoneNum;
    private String dumiUid;
    private boolean added;

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getDumiUid() {
        return dumiUid;
    }

    public void setDumiUid(String dumiUid) {
        this.dumiUid = dumiUid;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    @Override
    public String getTarget() {
        // Returns the name, or null when none is set.
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Name, id, uid and added state are ignored. Two entries with number "123" are equal even
        // if their names differ. An entry with a null number matches no entry.
        return o instanceof ContactInfo && phoneNum != null && phoneNum.equals(((ContactInfo) o).phoneNum);
    }

    @Override
    public int hashCode() {
        // Equal numbers give equal hashes, in line with equals. A null number hashes to 0.
        return phoneNum == null ? 0 : phoneNum.hashCode();
    }
}
