/*
 * Stand-in for the TV SDK's listener interfaces and data types (outside code that no registry
 * serves). Only the members that the app and the stand-in call are here.
 */
package com.de.aligame.core.api;

import java.util.List;

public class Listeners {

    public interface IInitListener {
        void onInitFinish();

        void onInitError(String errorMsg);
    }

    /**
     * The account listener given to init; told when the user has signed in.
     */
    public interface IAccountListener {
        void onAuthSuccess();
    }

    public interface IWebListener {
        void onWebOpen();

        void onWebClose();
    }

    public interface IPayListener {
        void onSuccess(String productName, int price);

        void onCancel(String productName, int price);

        void onError(String productName, int price, String errMsg);

        void onError(String errCode, String errMsg);
    }

    public interface IGetUserinfoListener {
        void onSuccess(UserInfo userInfo);

        void onError(int errCode);
    }

    public interface IGetGiftListListener {
        void onGetGiftListSuccess(List<Gift> list);

        void onGetGiftListError(String errMsg);
    }

    public interface ITakeGiftListener {
        void onTakeGiftListSuccess(boolean isSuccess);

        void onTakeGiftListError(String errMsg);
    }

    public interface IReceiveActivitesListener {
        void onResult(List<Activity> items);

        void onError(int errCode, String errMsg);
    }

    public interface IReceiveAwardResultListener {
        void onResult(Award award, long accessAmount, boolean isLucky, long totalAmount, int receiveStatus);

        void onError(int errCode, String errMsg);
    }

    public static class UserInfo {
        private final String mUserId;
        private final String mUserNick;

        public UserInfo(String userId, String userNick) {
            mUserId = userId;
            mUserNick = userNick;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getUserNick() {
            return mUserNick;
        }
    }

    public static class Gift {
        private final long mGiftId;
        private final String mCpItemId;

        public Gift(long giftId, String cpItemId) {
            mGiftId = giftId;
            mCpItemId = cpItemId;
        }

        public long getGiftId() {
            return mGiftId;
        }

        public String getCpItemId() {
            return mCpItemId;
        }
    }

    /**
     * One lottery activity: the cost of a draw in points, the draws left and its awards.
     */
    public static class Activity {
        private final long mConsumeAmount;
        private final int mLuckyType;
        private final long mAccessAmount;
        private final List<Award> mAwards;

        public Activity(long consumeAmount, int luckyType, long accessAmount, List<Award> awards) {
            mConsumeAmount = consumeAmount;
            mLuckyType = luckyType;
            mAccessAmount = accessAmount;
            mAwards = awards;
        }

        public long getConsumeAmount() {
            return mConsumeAmount;
        }

        public int getLuckyType() {
            return mLuckyType;
        }

        public long getAccessAmount() {
            return mAccessAmount;
        }

        public List<Award> getAwards() {
            return mAwards;
        }
    }

    /**
     * One award; a physical award must be sent to the user's address.
     */
    public static class Award {
        private final String mName;
        private final String mTypeName;
        private final Double mPrice;
        private final int mAmount;
        private final String mUnit;
        private final String mSimpleDesc;
        private final double mChance;
        private final boolean mPhysical;

        public Award(String name, String typeName, Double price, int amount, String unit,
                     String simpleDesc, double chance, boolean physical) {
            mName = name;
            mTypeName = typeName;
            mPrice = price;
            mAmount = amount;
            mUnit = unit;
            mSimpleDesc = simpleDesc;
            mChance = chance;
            mPhysical = physical;
        }

        public String getName() {
            return mName;
        }

        public String getTypeName() {
            return mTypeName;
        }

        public Object getPrice() {
            return mPrice;
        }

        public int getAmount() {
            return mAmount;
        }

        public String getUnit() {
            return mUnit;
        }

        public String getSimpleDesc() {
            return mSimpleDesc;
        }

        public double getChance() {
            return mChance;
        }

        public boolean isPhysical() {
            return mPhysical;
        }
    }
}
