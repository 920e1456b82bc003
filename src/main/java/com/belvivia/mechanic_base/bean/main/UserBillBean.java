/*
 * Pairs a person's display data and follow-up figures with a nested profile object, built through
 * one six-argument constructor and then changed through setters. followupStatus is not a
 * constructor argument, so it starts false and changes only through setFollowupStatus.
 */
package com.belvivia.mechanic_base.bean.main;

public class UserBillBean {
    private String portrait;
    private ProfileInfoClassBean profileInfoClass;
    private String name;
    private String postBaseName;
    private long followupCarOwnerAmount;
    private boolean followupStatus;
    private long id;

    public boolean isFollowupStatus() {
        return followupStatus;
    }

    public void setFollowupStatus(boolean followupStatus) {
        this.followupStatus = followupStatus;
    }
    /**
     * Declares the only constructor, so no instance exists without all six values; each argument,
     * including a null profile, is stored as given with no checks.
     */
    public UserBillBean(String portrait, ProfileInfoClassBean profileInfoClass, String name, String postBaseName, long followupCarOwnerAmount, long id) {
        this.portrait = portrait;
        this.profileInfoClass = profileInfoClass;
        this.name = name;
        this.postBaseName = postBaseName;
        this.followupCarOwnerAmount = followupCarOwnerAmount;
        this.id = id;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public ProfileInfoClassBean getProfileInfoClass() {
        return profileInfoClass;
    }

    public void setProfileInfoClass(ProfileInfoClassBean profileInfoClass) {
        this.profileInfoClass = profileInfoClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostBaseName() {
        return postBaseName;
    }

    public void setPostBaseName(String postBaseName) {
        this.postBaseName = postBaseName;
    }

    public long getFollowupCarOwnerAmount() {
        return followupCarOwnerAmount;
    }

    public void setFollowupCarOwnerAmount(long followupCarOwnerAmount) {
        this.followupCarOwnerAmount = followupCarOwnerAmount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Static nested, so it can be built without a UserBillBean instance. Its toString prints only
     * workYears, giving {"workYears":3} for a value of 3, and leaves skill and motto out.
     */
    public static class ProfileInfoClassBean {
        private long workYears;
        private String skill; //技能
        private String motto; //座右铭

        @Override
        public String toString() {
            return "{" +
                    "\"workYears\":" + workYears +
                    '}';
        }

        public String getMotto() {
            return motto;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public long getWorkYears() {
            return workYears;
        }

        public void setWorkYears(long workYears) {
            this.workYears = workYears;
        }
    }
}
