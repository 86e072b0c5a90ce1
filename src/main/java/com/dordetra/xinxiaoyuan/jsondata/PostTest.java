/*
 * Holds a list of school id and accept-type string pairs as a plain bean with getters and setters,
 * with field names written in snake case.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

public class PostTest {

    private List<SchoolidAccepttypeBean> schoolid_accepttype;

    public List<SchoolidAccepttypeBean> getSchoolid_accepttype() {
        return schoolid_accepttype;
    }

    public void setSchoolid_accepttype(List<SchoolidAccepttypeBean> schoolid_accepttype) {
        this.schoolid_accepttype = schoolid_accepttype;
    }

    /**
     * One pair in that list; both values are kept as strings.
     */
    public static class SchoolidAccepttypeBean {

        private String accepttype;
        private String schoolid;

        public String getSchoolid() {
            return schoolid;
        }

        public void setSchoolid(String schoolid) {
            this.schoolid = schoolid;
        }

        public String getAccepttype() {
            return accepttype;
        }

        public void setAccepttype(String accepttype) {
            this.accepttype = accepttype;
        }
    }
}
