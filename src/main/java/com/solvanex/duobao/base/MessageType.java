/*
 * Defines the int codes that logic classes send through MessageCenter as Message.what and that
 * handlers then switch on. The codes are grouped into three nested interfaces, each with its own
 * BASE. The BASEs differ in their top hex digit (1, 2 and 3 times 2^28), so code >>> 28 gives a
 * code's group, and the groups cannot collide while offsets stay below 0x10000000. Every value is
 * a compile-time constant, so a changed value only reaches the classes that are compiled again.
 */
package com.solvanex.duobao.base;

/**
 * 消息类型
 */
public class MessageType {


    /**
     * Offsets 1 to 5 and 100 to 101 are in use, and offsets 6 to 99 and from 102 up are free.
     * UPDATE_NO (BASE + 4) is declared after UPDATE_HAS (BASE + 5), so pick new codes by their
     * value, not by their position in the list.
     */
    public static interface ClientMsg {

        /**
         * BASE itself is not a message code; each constant adds an offset to it. For example,
         * USER_LOGOUT is 0x30000000 + 100 = 0x30000064.
         */
        public static final int BASE                = 0x30000000;// 805,306,368

        /**
         * 首页随机抽奖进度条刷新
         */
        public static final int GOOD_COUNTDOWN      = BASE + 1;  // 805,306,369
        /**
         * 首页广告头滑动
         */
        public static final int VIEWPAGER_SCROOL    = BASE + 2;  // 805,306,370
        /**
         * 公告刷新
         */
        public static final int ANNOUNCE_REFRESH    = BASE + 3;  // 805,306,371
        /**
         * 更新成功 需要更新
         */
        public static final int UPDATE_HAS          = BASE + 5;  // 805,306,373
        /**
         * 更新成功 不需要更新
         */
        public static final int UPDATE_NO           = BASE + 4;  // 805,306,372
        /**
         * 用户登出
         */
        public static final int USER_LOGOUT         = BASE + 100;// 805,306,468
        /**
         * 退出客户端
         */
        public static final int EXIT_APP            = BASE + 101;// 805,306,469
    }


    /**
     * Most requests take a SUCCESS and ERROR pair at adjacent offsets, but the pairs do not always
     * start on an odd offset. BUY_CART_SUCCESS (9) and RECHARGE_SUCCESS (46) stand alone, and each
     * one shifts the parity of the codes after it, so the result cannot be read from whether a
     * code is odd or even. The highest offset used is 60, so the next free code is BASE + 61 =
     * 536,870,973.
     */
    public static interface UserMsg {
        /**
         * 0x20000000 is 2^29, which is twice the GoodsMsg BASE.
         */
        public static final int BASE                       = 0x20000000;// 536,870,912

        public static final int GET_SMSCODE_SUCCESS        = BASE + 1;  // 536,870,913
        public static final int GET_SMSCODE_ERROR          = BASE + 2;  // 536,870,914
        public static final int VERIFY_SMSCODE_SUCCESS     = BASE + 3;  // 536,870,915
        public static final int VERIFY_SMSCODE_ERROR       = BASE + 4;  // 536,870,916
        public static final int REGISTER_SUCCESS           = BASE + 5;  // 536,870,917
        public static final int REGISTER_ERROR             = BASE + 6;  // 536,870,918

        /**
         * Offsets 7 and 8 follow straight on from the registration pair at 5 and 6.
         */
        public static final int LOGIN_SUCCESS             = BASE + 7;  // 536,870,919
        public static final int LOGIN_ERROR               = BASE + 8;  // 536,870,920
        /**
         * This code has no matching ERROR constant and takes offset 9 on its own. Because of that,
         * GET_USERINFO_SUCCESS starts the next pair at an even offset, 10.
         */
        public static final int BUY_CART_SUCCESS          = BASE + 9;  // 536,870,921

        public static final int GET_USERINFO_SUCCESS      = BASE + 10; // 536,870,922
        public static final int GET_USERINFO_ERROR        = BASE + 11; // 536,870,923
        public static final int GET_PAYORDER_SUCCESS      = BASE + 12; // 536,870,924
        public static final int GET_PAYORDER_ERROR        = BASE + 13; // 536,870,925

        public static final int GET_RECHARGE_RECORD_SUCCESS    = BASE + 14; // 536,870,926
        public static final int GET_RECHARGE_RECORD_ERROR      = BASE + 15; // 536,870,927
        public static final int GET_COST_RECORD_SUCCESS        = BASE + 16; // 536,870,928
        public static final int GET_COST_RECORD_ERROR          = BASE + 17; // 536,870,929
        public static final int GET_ADDR_LIST_SUCCESS          = BASE + 18; // 536,870,930
        public static final int GET_ADDR_LIST_ERROR            = BASE + 19; // 536,870,931
        public static final int ADD_ADDR_SUCCESS               = BASE + 20; // 536,870,932
        public static final int ADD_ADDR_ERROR                 = BASE + 21; // 536,870,933
        public static final int UPDATE_ADDR_SUCCESS            = BASE + 22; // 536,870,934
        public static final int UPDATE_ADDR_ERROR              = BASE + 23; // 536,870,935
        public static final int UPDATE_USERINFO_SUCCESS        = BASE + 24; // 536,870,936
        public static final int UPDATE_USERINFO_ERROR          = BASE + 25; // 536,870,937
        public static final int UPDATE_USERHEAD_SUCCESS        = BASE + 26; // 536,870,938
        public static final int UPDATE_USERHEAD_ERROR          = BASE + 27; // 536,870,939

        public static final int PAY_ACCOUNT_SUCCESS            = BASE + 28; // 536,870,940
        public static final int PAY_ACCOUNT_ERROR              = BASE + 29; // 536,870,941
        public static final int GET_SHARE_DETAIL_SUCCESS       = BASE + 30; // 536,870,942
        public static final int GET_SHARE_DETAIL_ERROR         = BASE + 31; // 536,870,943
        public static final int GET_MY_SHARELIST_SUCCESS       = BASE + 32; // 536,870,944
        public static final int GET_MY_SHARELIST_ERROR         = BASE + 33; // 536,870,945
        public static final int GET_GOOD_SHARELIST_SUCCESS     = BASE + 34; // 536,870,946
        public static final int GET_GOOD_SHARELIST_ERROR       = BASE + 35; // 536,870,947
        public static final int GET_SHARELIST_SUCCESS          = BASE + 36; // 536,870,948
        public static final int GET_SHARELIST_ERROR            = BASE + 37; // 536,870,949

        public static final int RESET_PWD_SUCCESS      = BASE + 38; // 536,870,950
        public static final int RESET_PWD_ERROR        = BASE + 39; // 536,870,951
        public static final int POST_SHAIDAN_SUCCESS   = BASE + 40; // 536,870,952
        public static final int POST_SHAIDAN_ERROR     = BASE + 41; // 536,870,953
        public static final int GET_HELP_SUCCESS       = BASE + 42; // 536,870,954
        public static final int GET_HELP_ERROR         = BASE + 43; // 536,870,955
        public static final int SUB_FEEDBACK_SUCCESS          = BASE + 44; // 536,870,956
        public static final int SUB_FEEDBACK_ERROR            = BASE + 45; // 536,870,957
        /**
         * This code stands alone at offset 46 with no ERROR partner. As a result,
         * REQUEST_WEIXINPAY_SUCCESS starts its pair at the odd offset 47.
         */
        public static final int RECHARGE_SUCCESS              = BASE + 46; // 536,870,958
        public static final int REQUEST_WEIXINPAY_SUCCESS     = BASE + 47; // 536,870,959
        public static final int REQUEST_WEIXINPAY_ERROR       = BASE + 48; // 536,870,960
        public static final int WEIXIN_PAY_SUCCESS            = BASE + 49; // 536,870,961
        public static final int WEIXIN_PAY_ERROR              = BASE + 50; // 536,870,962
        /**
         * The third-party login steps use consecutive pairs from 51 to 60. WEIXIN_GETINFO (59/60)
         * comes after the QQ pairs rather than next to the other WEIXIN codes.
         */
        public static final int WEIXIN_AUTH_SUCCESS           = BASE + 51; // 536,870,963
        public static final int WEIXIN_AUTH_ERROR             = BASE + 52; // 536,870,964
        public static final int WEIXIN_ACCESSTOKEN_SUCCESS    = BASE + 53; // 536,870,965
        public static final int WEIXIN_ACCESSTOKEN_ERROR      = BASE + 54; // 536,870,966
        public static final int QQ_AUTH_SUCCESS               = BASE + 55; // 536,870,967
        public static final int QQ_AUTH_ERROR                 = BASE + 56; // 536,870,968
        public static final int QQ_GETINFO_SUCCESS            = BASE + 57; // 536,870,969
        public static final int QQ_GETINFO_ERROR              = BASE + 58; // 536,870,970
        public static final int WEIXIN_GETINFO_SUCCESS        = BASE + 59; // 536,870,971
        public static final int WEIXIN_GETINFO_ERROR          = BASE + 60; // 536,870,972
    }


    /**
     * Offsets 1 to 46 are in use. GET_GOODFINISHED_DETAIL (34/35) is declared before GET_DB_DETAIL
     * (32/33), so the order of declaration does not follow the order of values. ADDTO_LOCALCART
     * (19) and GET_BARCODE_RNOINFO_SUCCESS (46) have no partner code.
     */
    public static interface GoodsMsg {

        /**
         * 0x10000000 is 2^28, the lowest of the three bases.
         */
        public static final int BASE                           = 0x10000000;// 268,435,456

        /**
         * SUCCESS codes sit on odd offsets up to 17. After the unpaired ADDTO_LOCALCART at 19,
         * they move to even offsets starting with DEL_CART_SUCCESS at 20.
         */
        public static final int GET_HOME_ADTOP_SUCCESS         = BASE + 1;  // 268,435,457
        public static final int GET_HOME_ADTOP_ERROR           = BASE + 2;  // 268,435,458

        public static final int GET_HOME_NEWEST_SUCCESS        = BASE + 3;  // 268,435,459
        public static final int GET_HOME_NEWEST_ERROR          = BASE + 4;  // 268,435,460
        public static final int GET_HOME_DATA_SUCCESS          = BASE + 5;  // 268,435,461
        public static final int GET_HOME_DATA_ERROR            = BASE + 6;  // 268,435,462
        public static final int GET_HOME_ADSPE_SUCCESS         = BASE + 7;  // 268,435,463
        public static final int GET_HOME_ADSPE_ERROR           = BASE + 8;  // 268,435,464
        public static final int GET_HOME_ADMID_SUCCESS         = BASE + 9;  // 268,435,465
        public static final int GET_HOME_ADMID_ERROR           = BASE + 10; // 268,435,466
        public static final int GET_ALLGOODS_SUCCESS           = BASE + 11; // 268,435,467
        public static final int GET_ALLGOODS_ERROR             = BASE + 12; // 268,435,468
        public static final int GET_CARTINFO_BYID_SUCCESS      = BASE + 13; // 268,435,469
        public static final int GET_CARTINFO_BYID_ERROR        = BASE + 14; // 268,435,470
        public static final int GET_CARTLIST_BYUSERID_SUCCESS  = BASE + 15; // 268,435,471
        public static final int GET_CARTLIST_BYUSERID_ERROR    = BASE + 16; // 268,435,472
        public static final int SUBMIT_CART_SUCCESS            = BASE + 17; // 268,435,473
        public static final int SUBMIT_CART_ERROR              = BASE + 18; // 268,435,474
        /**
         * This is a single code with no SUCCESS or ERROR pair, and it takes offset 19.
         */
        public static final int ADDTO_LOCALCART                = BASE + 19; // 268,435,475
        public static final int DEL_CART_SUCCESS               = BASE + 20; // 268,435,476
        public static final int DEL_CART_ERROR                 = BASE + 21; // 268,435,477
        public static final int GET_DBRECORD_ALL_SUCCESS       = BASE + 22; // 268,435,478
        public static final int GET_DBRECORD_ALL_ERROR         = BASE + 23; // 268,435,479
        public static final int GET_MYWIN_SUCCESS              = BASE + 24; // 268,435,480
        public static final int GET_MYWIN_ERROR                = BASE + 25; // 268,435,481
        public static final int GET_DBRECORD_ING_SUCCESS       = BASE + 26; // 268,435,482
        public static final int GET_DBRECORD_ING_ERROR         = BASE + 27; // 268,435,483
        public static final int GET_DBRECORD_DONE_SUCCESS      = BASE + 28; // 268,435,484
        public static final int GET_DBRECORD_DONE_ERROR        = BASE + 29; // 268,435,485
        public static final int GET_GOODDETAIL_SUCCESS         = BASE + 30; // 268,435,486
        public static final int GET_GOODDETAIL_ERROR           = BASE + 31; // 268,435,487
        /**
         * Its values, 34 and 35, come after the GET_DB_DETAIL pair declared below it (32 and 33).
         * Check both places before you reuse an offset.
         */
        public static final int GET_GOODFINISHED_DETAIL_SUCCESS   = BASE + 34; // 268,435,490
        public static final int GET_GOODFINISHED_DETAIL_ERROR     = BASE + 35; // 268,435,491
        public static final int GET_DB_DETAIL_SUCCESS       = BASE + 32; // 268,435,488
        public static final int GET_DB_DETAIL_ERROR         = BASE + 33; // 268,435,489
        /**
         * The pairs continue in order from 36 up to 45 after the two detail pairs.
         */
        public static final int GET_NEW_ANNOUNCE_SUCCESS        = BASE + 36; // 268,435,492
        public static final int GET_NEW_ANNOUNCE_ERROR          = BASE + 37; // 268,435,493
        public static final int GET_GOOD_BUYER_SUCCESS          = BASE + 38; // 268,435,494
        public static final int GET_GOOD_BUYER_ERROR            = BASE + 39; // 268,435,495
        public static final int SEARCH_GOOD_SUCCESS             = BASE + 40; // 268,435,496
        public static final int SEARCH_GOOD_ERROR               = BASE + 41; // 268,435,497
        public static final int RECEIVE_GOOD_SUCCESS            = BASE + 42; // 268,435,498
        public static final int RECEIVE_GOOD_ERROR              = BASE + 43; // 268,435,499
        public static final int EARLY_WIN_SUCCESS               = BASE + 44; // 268,435,500
        public static final int EARLY_WIN_ERROR                 = BASE + 45; // 268,435,501
        /**
         * This is the highest offset in use and has no ERROR constant. The next free code is BASE
         * + 47 = 268,435,503.
         */
        public static final int GET_BARCODE_RNOINFO_SUCCESS     = BASE + 46; // 268,435,502
    }
}
