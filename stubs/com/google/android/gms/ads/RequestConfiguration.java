// Stand-in for Google Mobile Ads (not served here): holds the ad request settings the app gives.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";

    /**
     * These are stored but not readable: unlike the Mobile Ads class, this stub has no getters for
     * them, so only toBuilder() reads them back.
     */
    private final List<String> mTestDeviceIds;
    private final int mTagForChildDirectedTreatment;
    private final int mTagForUnderAgeOfConsent;
    private final String mMaxAdContentRating;

    private RequestConfiguration(Builder builder) {
        mTestDeviceIds = builder.mTestDeviceIds;
        mTagForChildDirectedTreatment = builder.mTagForChildDirectedTreatment;
        mTagForUnderAgeOfConsent = builder.mTagForUnderAgeOfConsent;
        mMaxAdContentRating = builder.mMaxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setTestDeviceIds(mTestDeviceIds)
                .setTagForChildDirectedTreatment(mTagForChildDirectedTreatment)
                .setTagForUnderAgeOfConsent(mTagForUnderAgeOfConsent)
                .setMaxAdContentRating(mMaxAdContentRating);
    }

    public static class Builder {
        private List<String> mTestDeviceIds = new ArrayList<>();
        // -1: not set
        private int mTagForChildDirectedTreatment = -1;
        private int mTagForUnderAgeOfConsent = -1;
        private String mMaxAdContentRating = "";

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            mTagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            mTagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            mMaxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
