/*
 * Holds account data for a registered or logged-in user: user and car owner ids, role, token,
 * messaging identifier, staff name and portrait, work model, a first-login flag, a contact mobile
 * and a nested profile of display settings. Most fields are private with getters and setters, but
 * contactMobile is public with no accessor. setWorkModel returns the bean so it can be chained,
 * while every other setter returns void.
 */
package com.belvivia.mechanic_base.bean.register;

public class RegisterAndLoginBean {

    private long userId;
    private String role;
    private String token;
    private long carOwnerId;
    private String timIdentifier;
    private String staffBaseName;
    private String workModel;
    /**
     * Read by both isFirstLogin and getFirstLogin, so whichever accessor a caller or bean tool
     * picks, it sees the same value.
     */
    private boolean firstLogin;
    private String staffPortrait;
    /**
     * Null until setProfiles is called, so callers must check it before reading nested settings.
     */
    private ProfilesBean profiles;
    /**
     * Public with no getter or setter, unlike the other fields, so code that reads only accessors
     * never sees it.
     */
    public String contactMobile;

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public String getWorkModel() {
        return workModel;
    }

    /**
     * Returns this for chaining; new RegisterAndLoginBean().setWorkModel(m) yields that same bean
     * with workModel set to m.
     */
    public RegisterAndLoginBean setWorkModel(String workModel) {
        this.workModel = workModel;
        return this;
    }

    public boolean getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public ProfilesBean getProfiles() {
        return profiles;
    }

    public void setProfiles(ProfilesBean profiles) {
        this.profiles = profiles;
    }

    public String getStaffBaseName() {
        return staffBaseName;
    }

    public void setStaffBaseName(String staffBaseName) {
        this.staffBaseName = staffBaseName;
    }

    public String getStaffPortrait() {
        return staffPortrait;
    }

    public void setStaffPortrait(String staffPortrait) {
        this.staffPortrait = staffPortrait;
    }

    public String getTimIdentifier() {
        return timIdentifier;
    }

    public void setTimIdentifier(String timIdentifier) {
        this.timIdentifier = timIdentifier;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCarOwnerId() {
        return carOwnerId;
    }

    public void setCarOwnerId(long carOwnerId) {
        this.carOwnerId = carOwnerId;
    }


    /**
     * A static nested class, so it can be created without an outer bean; every setting in it,
     * numeric-looking ones included, is a string.
     */
    public static class ProfilesBean {
        private String defaultMileageUnit;
        private String defaultCurrencySymbol;
        private String defaultCurrencySymbolSymbol;
        private String language;
        /**
         * Kept as a string, so using it as a count requires parsing, which throws on non-numeric
         * or null text.
         */
        private String aiFaultAnalysisImageCount;

        public String getDefaultMileageUnit() {
            return defaultMileageUnit;
        }

        public void setDefaultMileageUnit(String defaultMileageUnit) {
            this.defaultMileageUnit = defaultMileageUnit;
        }

        public String getDefaultCurrencySymbol() {
            return defaultCurrencySymbol;
        }

        public void setDefaultCurrencySymbol(String defaultCurrencySymbol) {
            this.defaultCurrencySymbol = defaultCurrencySymbol;
        }

        public String getDefaultCurrencySymbolSymbol() {
            return defaultCurrencySymbolSymbol;
        }

        public void setDefaultCurrencySymbolSymbol(String defaultCurrencySymbolSymbol) {
            this.defaultCurrencySymbolSymbol = defaultCurrencySymbolSymbol;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getAiFaultAnalysisImageCount() {
            return aiFaultAnalysisImageCount;
        }

        public void setAiFaultAnalysisImageCount(String aiFaultAnalysisImageCount) {
            this.aiFaultAnalysisImageCount = aiFaultAnalysisImageCount;
        }
    }
}
