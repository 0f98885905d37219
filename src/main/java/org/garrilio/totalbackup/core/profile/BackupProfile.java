/*
 * Holds one account's login details and its profile id as a plain bean. Equality and hashing cover
 * all five fields, including the transient token.
 */
package org.garrilio.totalbackup.core.profile;

import org.garrilio.totalbackup.core.profile.model.ProfileId;

public class BackupProfile {

    /**
     * Marked transient, so Java serialization and default Gson skip it, yet equals and hashCode
     * still compare it.
     */
    private transient String authToken;

    private String userName;

    private String deviceId;

    private String accountEmail;

    /**
     * Compared through ProfileId.equals, so two profiles match by id value rather than by
     * instance.
     */
    private ProfileId profile;

    /**
     * @return access token
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * @param authToken the authToken to set
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return the accountEmail
     */
    public String getAccountEmail() {
        return accountEmail;
    }

    /**
     * @param accountEmail the accountEmail to set
     */
    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    /**
     * @return profile id
     */
    public ProfileId getProfile() {
        return profile;
    }

    /**
     * @param profileId set profile id
     */
    public void setProfile(ProfileId profileId) {
        this.profile = profileId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the fields in declaration order, with a null field
        // contributing 0. With every field null the result goes 1 → 31 → 961 → 29791 → 923521 →
        // 28629151. Overflow simply wraps.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + ((accountEmail == null) ? 0 : accountEmail.hashCode());
        result = prime * result + ((authToken == null) ? 0 : authToken.hashCode());
        result = prime * result + ((profile == null) ? 0 : profile.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class check means an instance of a subclass is never equal to a BackupProfile,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BackupProfile other = (BackupProfile) obj;
        // Each field is compared null-safely: two nulls match, a null and a non-null do not. The
        // first mismatch returns false.
        if (userName == null) {
            if (other.userName != null) {
                return false;
            }
        } else if (!userName.equals(other.userName)) {
            return false;
        }
        if (deviceId == null) {
            if (other.deviceId != null) {
                return false;
            }
        } else if (!deviceId.equals(other.deviceId)) {
            return false;
        }
        if (accountEmail == null) {
            if (other.accountEmail != null) {
                return false;
            }
        } else if (!accountEmail.equals(other.accountEmail)) {
            return false;
        }
        // Profiles that differ only in their token are unequal.
        if (authToken == null) {
            if (other.authToken != null) {
                return false;
            }
        } else if (!authToken.equals(other.authToken)) {
            return false;
        }
        if (profile == null) {
            if (other.profile != null) {
                return false;
            }
        } else if (!profile.equals(other.profile)) {
            return false;
        }
        return true;
    }

}
