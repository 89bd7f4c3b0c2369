/*
 * Maps server order-type strings to what the app needs per type: a display name, a title string
 * resource, the activity class, an optional notice resource and a state factory.
 * getOrderStateFactory chooses between two factory tables by ORDER_STATE_PLACE. Both tables hold
 * the same ten keys and differ only for the two direct car-insurance types, which get dedicated
 * detail factories. Each factory is one static instance created at class load and shared by all
 * lookups, so several keys and both places can return the same object.
 */
package com.prirotra.ycm.data.order;

import com.prirotra.ycm.R;
import com.prirotra.ycm.activities.IllegalPayOrderCreateActivity;
import com.prirotra.ycm.activities.InsuranceOrderGenerateActivity;
import com.prirotra.ycm.activities.OneKeyResqueOrderDetailActivity;
import com.prirotra.ycm.activities.ServiceHomeInsuranceOrderDetailActivity;
import com.prirotra.ycm.activities.ServiceMaintenenceStoreOrderDetailActivity;
import com.prirotra.ycm.activities.ServicesHomeOrderDetailActivity;
import com.prirotra.ycm.data.order.interfaces.IOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.BuyForYouCarInsuranceOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.BuyForYouServiceMaintenenceAtHomeOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.CarInsuranceOrderDetailStateFactory;
import com.prirotra.ycm.data.order.statefactories.CarInsuranceOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.NewCarInsuranceOrderDetailStateFactory;
import com.prirotra.ycm.data.order.statefactories.NewCarInsuranceOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.OneKeyRescureOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.ServiceInsuranceAtHomeOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.ServiceMaintenenceAtHomeOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.ServiceMaintenenceAtStoreOrderStateFactory;
import com.prirotra.ycm.data.order.statefactories.ViolationPayeStateFactory;

import java.util.HashMap;
import java.util.Map;

public class OrderFactory {

    /**
     * 订单类型
     */
    public static final String ORDER_TYPE_CAR_INSUR_OLD_CAR = "auto_insurance_old";

    /**
     * The buy-for-you variants share the display name, title and activity of the direct types, but
     * they are routed to different state factories.
     */
    public static final String ORDER_TYPE_CAR_INSUR_OLD_CAR_BUY_FOR_YOU= "insurance_old";

    public static final String ORDER_TYPE_CAR_INSUR_NEW_CAR = "auto_insurance_new";

    public static final String ORDER_TYPE_CAR_INSUR_NEW_CAR_BUY_FOR_YOU = "insurance_new";

    public static final String ORDER_TYPE_ONE_KEY_RESCUE = "onekey_rescue";

    public static final String ORDER_TYPE_MAINT_HOME_RESV = "to_door_service";

    /**
     * The append variant shares the at-home display name, title and activity with to_door_service
     * and differs only in its state factory.
     */
    public static final String ORDER_TYPE_MAINT_HOME_APPEND_RESV = "to_door_append_service";

    public static final String ORDER_TYPE_MAINT_STORE_RESV = "to_store_service";

    public static final String ORDER_TYPE_INSUR_HOME_RESV = "to_door_insurance";

    public static final String ORDER_TYPE_VIOLATION_PAY="illegal_payment";

    public static final String ORDER_TYPE_NAME_DIRECT_INSURANCE_SALE = "车险";

    public static final String ORDER_TYPE_NAME_VIALATION_PAY = "违章代缴";

    public static final String ORDER_TYPE_NAME_ONE_KEY_RESCURE = "一键救援";

    public static final String ORDER_TYPE_NAME_MAINTENENCE_AT_HOME = "维修保养上门预约";

    public static final String ORDER_TYPE_NAME_MAINTENENCE_AT_STORE = "维修保养店铺预约";

    public static final String ORDER_TYPE_NAME_INSURANCE_AT_HOME = "保险上门预约";

    /**
     * Several types collapse to one name: all four car-insurance types get the same name, and both
     * at-home maintenance types get the at-home name. An unlisted type gets null from get.
     */
    public static final Map<String, String> ORDER_TYPE_NAME_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = -8792318691032072086L;
        {
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR, ORDER_TYPE_NAME_DIRECT_INSURANCE_SALE);
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR_BUY_FOR_YOU, ORDER_TYPE_NAME_DIRECT_INSURANCE_SALE);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR, ORDER_TYPE_NAME_DIRECT_INSURANCE_SALE);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR_BUY_FOR_YOU, ORDER_TYPE_NAME_DIRECT_INSURANCE_SALE);

            put(ORDER_TYPE_MAINT_HOME_RESV, ORDER_TYPE_NAME_MAINTENENCE_AT_HOME);
            put(ORDER_TYPE_MAINT_HOME_APPEND_RESV, ORDER_TYPE_NAME_MAINTENENCE_AT_HOME);
            put(ORDER_TYPE_MAINT_STORE_RESV, ORDER_TYPE_NAME_MAINTENENCE_AT_STORE);

            put(ORDER_TYPE_INSUR_HOME_RESV, ORDER_TYPE_NAME_INSURANCE_AT_HOME);

            put(ORDER_TYPE_VIOLATION_PAY, ORDER_TYPE_NAME_VIALATION_PAY);

            put(ORDER_TYPE_ONE_KEY_RESCUE, ORDER_TYPE_NAME_ONE_KEY_RESCURE);
        }
    };

    /**
     * Values are string resource IDs, not text, so they must be resolved through a Context.
     */
    public static final Map<String, Integer> ORDER_TYPE_TITLE = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -3484740551019723120L;
        {
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR, R.string.title_car_insurance_order_detail);
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR_BUY_FOR_YOU, R.string.title_car_insurance_order_detail);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR, R.string.title_car_insurance_order_detail);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR_BUY_FOR_YOU, R.string.title_car_insurance_order_detail);

            put(ORDER_TYPE_MAINT_HOME_RESV, R.string.title_maintenence_at_home_order_detail);
            put(ORDER_TYPE_MAINT_HOME_APPEND_RESV, R.string.title_maintenence_at_home_order_detail);
            put(ORDER_TYPE_MAINT_STORE_RESV, R.string.title_maintenence_at_store_order_detail);

            put(ORDER_TYPE_INSUR_HOME_RESV, R.string.title_insurance_at_home_order_detail);

            // Unlike the other entries, violation payment uses pay_order_dec rather than a
            // *_order_detail title.
            put(ORDER_TYPE_VIOLATION_PAY, R.string.pay_order_dec);

            put(ORDER_TYPE_ONE_KEY_RESCUE, R.string.title_one_key_resque_order_detail);
        }
    };

    /**
     * All four car-insurance types share one activity, and both at-home maintenance types share
     * another. Looking up an unlisted type returns null, so the Class must be checked before use.
     */
    public static final Map<String, Class<?>> ORDER_TYPE_CLASS = new HashMap<String, Class<?>>() {
        private static final long serialVersionUID = -6440362391238328243L;
        {
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR, InsuranceOrderGenerateActivity.class);
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR_BUY_FOR_YOU, InsuranceOrderGenerateActivity.class);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR, InsuranceOrderGenerateActivity.class);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR_BUY_FOR_YOU, InsuranceOrderGenerateActivity.class);


            put(ORDER_TYPE_MAINT_HOME_RESV, ServicesHomeOrderDetailActivity.class);
            put(ORDER_TYPE_MAINT_HOME_APPEND_RESV, ServicesHomeOrderDetailActivity.class);
            put(ORDER_TYPE_MAINT_STORE_RESV, ServiceMaintenenceStoreOrderDetailActivity.class);

            put(ORDER_TYPE_INSUR_HOME_RESV, ServiceHomeInsuranceOrderDetailActivity.class);

            put(ORDER_TYPE_VIOLATION_PAY, IllegalPayOrderCreateActivity.class);

            put(ORDER_TYPE_ONE_KEY_RESCUE, OneKeyResqueOrderDetailActivity.class);
        }
    };

    /**
     * Only the car-insurance types carry a notice string resource. Every other type stores 0,
     * which is not a valid Android resource ID, so test for 0 before resolving it.
     */
    public static final Map<String, Integer> ORDER_TYPE_EXTRA_INFO = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 8853361944007567333L;
        {
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR, R.string.insurance_notify);
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR_BUY_FOR_YOU, R.string.insurance_notify);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR, R.string.insurance_notify);
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR_BUY_FOR_YOU, R.string.insurance_notify);


            put(ORDER_TYPE_MAINT_HOME_RESV, 0);
            put(ORDER_TYPE_MAINT_HOME_APPEND_RESV, 0);
            put(ORDER_TYPE_MAINT_STORE_RESV, 0);

            put(ORDER_TYPE_INSUR_HOME_RESV, 0);

            put(ORDER_TYPE_VIOLATION_PAY, 0);

            put(ORDER_TYPE_ONE_KEY_RESCUE, 0);
        }
    };


    /***
     * 订单列表页与订单详情页，分别使用不同的订单状态factory
     */
    public static enum ORDER_STATE_PLACE {
        /**
         * Makes getOrderStateFactory read LIST_ORDER_TYPE_STATE_FACTORY.
         */
        LIST,
        /**
         * Makes getOrderStateFactory read DETAIL_ORDER_TYPE_STATE_FACTORY.
         */
        DETAIL,
    };

    /*****************************************订单状态factory******************************************/
    /**
     *车险
     */
    private static IOrderStateFactory mOldCarInsuranceSaleStateFactory =
            new CarInsuranceOrderStateFactory();

    /**
     * Used only in the list table; the detail table maps the same type to
     * mNewCarInsuranceSaleDetailStateFactory.
     */
    private static IOrderStateFactory mNewCarInsuranceSaleStateFactory =
            new NewCarInsuranceOrderStateFactory();

    /**
     * Shared by both buy-for-you car-insurance types, old and new, in both tables, so any change
     * to it affects four lookups.
     */
    private static IOrderStateFactory mOldCarBFYInsuranceSaleStateFactory =
            new BuyForYouCarInsuranceOrderStateFactory();


    /**
     * 违章代缴 factory
     */
    private static IOrderStateFactory mVialationPayeStateFactory =
            new ViolationPayeStateFactory();


    /**
     * 维修保养 上门预约
     */
    private static IOrderStateFactory mServiceMaintenenceAtHomeStateFactory =
            new ServiceMaintenenceAtHomeOrderStateFactory();

    /**
     * 代买 维修保养 上门预约
     */
    private static IOrderStateFactory mBFYServiceMaintenenceAtHomeStateFactory =
            new BuyForYouServiceMaintenenceAtHomeOrderStateFactory();

    /**
     * 维修保养到店 预约
     */
    private static IOrderStateFactory mServiceMaintenenceAtStoreStateFactory =
            new ServiceMaintenenceAtStoreOrderStateFactory();


    /**
     * 上门保险 预约
     */
    private static IOrderStateFactory  mServiceInsuranceAtHomeStateFactory =
            new ServiceInsuranceAtHomeOrderStateFactory();


    /**
     *  一键救援
     */
    private static IOrderStateFactory mOneKeyResqueStateFactory =
            new OneKeyRescureOrderStateFactory();


    /**
     * 新车险出单订单详情页订单action factory
     */
    private static IOrderStateFactory mNewCarInsuranceSaleDetailStateFactory =
            new NewCarInsuranceOrderDetailStateFactory();

    /**
     * 车险出单订单详情页订单action factory
     */
    private static IOrderStateFactory mOldCarInsuranceSaleDetailStateFactory =
            new CarInsuranceOrderDetailStateFactory();


    /**
     * factory list, 订单列表页工厂列表
     */
    private static Map<String, IOrderStateFactory> LIST_ORDER_TYPE_STATE_FACTORY = new HashMap<String, IOrderStateFactory>() {
        private static final long serialVersionUID = 1L;
        {
            // Static fields initialize in textual order, so the factory fields above must stay
            // declared before this map. If they were moved below it, these put calls would store
            // null.
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR,
                    mOldCarInsuranceSaleStateFactory);

            put(ORDER_TYPE_CAR_INSUR_OLD_CAR_BUY_FOR_YOU,
                    mOldCarBFYInsuranceSaleStateFactory);

            put(ORDER_TYPE_CAR_INSUR_NEW_CAR,
                    mNewCarInsuranceSaleStateFactory);

            // The new-car buy-for-you type reuses the old-car buy-for-you factory; no separate
            // factory exists for it.
            put(ORDER_TYPE_CAR_INSUR_NEW_CAR_BUY_FOR_YOU,
                    mOldCarBFYInsuranceSaleStateFactory);



            put(ORDER_TYPE_MAINT_HOME_RESV,
                    mServiceMaintenenceAtHomeStateFactory);

            // The append type gets the buy-for-you at-home factory, not the plain at-home one used
            // by to_door_service.
            put(ORDER_TYPE_MAINT_HOME_APPEND_RESV,
                    mBFYServiceMaintenenceAtHomeStateFactory);

            put(ORDER_TYPE_MAINT_STORE_RESV,
                    mServiceMaintenenceAtStoreStateFactory);


            put(ORDER_TYPE_INSUR_HOME_RESV,
                    mServiceInsuranceAtHomeStateFactory);

            put(ORDER_TYPE_VIOLATION_PAY,
                    mVialationPayeStateFactory);

            put(ORDER_TYPE_ONE_KEY_RESCUE,
                    mOneKeyResqueStateFactory);
        }
    };
    /**
     * factory list,订单详情页面订单状态action工厂列表
     */
    private static Map<String, IOrderStateFactory> DETAIL_ORDER_TYPE_STATE_FACTORY = new HashMap<String, IOrderStateFactory>() {
        private static final long serialVersionUID = 1L;
        {
            // Only this entry and the new-car entry differ from the list table. Every other type
            // maps to the same instance in both tables.
            put(ORDER_TYPE_CAR_INSUR_OLD_CAR,
                    mOldCarInsuranceSaleDetailStateFactory);

            put(ORDER_TYPE_CAR_INSUR_OLD_CAR_BUY_FOR_YOU,
                    mOldCarBFYInsuranceSaleStateFactory);

            put(ORDER_TYPE_CAR_INSUR_NEW_CAR,
                    mNewCarInsuranceSaleDetailStateFactory);

            put(ORDER_TYPE_CAR_INSUR_NEW_CAR_BUY_FOR_YOU,
                    mOldCarBFYInsuranceSaleStateFactory);



            put(ORDER_TYPE_MAINT_HOME_RESV,
                    mServiceMaintenenceAtHomeStateFactory);

            put(ORDER_TYPE_MAINT_HOME_APPEND_RESV,
                    mBFYServiceMaintenenceAtHomeStateFactory);

            put(ORDER_TYPE_MAINT_STORE_RESV,
                    mServiceMaintenenceAtStoreStateFactory);


            put(ORDER_TYPE_INSUR_HOME_RESV,
                    mServiceInsuranceAtHomeStateFactory);

            put(ORDER_TYPE_VIOLATION_PAY,
                    mVialationPayeStateFactory);

            put(ORDER_TYPE_ONE_KEY_RESCUE,
                    mOneKeyResqueStateFactory);
        }
    };

    /**
     * Returns null when orderType is null or not one of the ten keys, and when where is null,
     * since neither branch runs then. For example, ("auto_insurance_new", DETAIL) yields the
     * NewCarInsuranceOrderDetailStateFactory instance, while the same type with LIST yields the
     * NewCarInsuranceOrderStateFactory instance.
     */
    public static IOrderStateFactory getOrderStateFactory(String orderType, ORDER_STATE_PLACE where) {
        IOrderStateFactory stateFactory = null;
        // Enum constants are singletons, so comparing with == is sufficient here.
        if (where == ORDER_STATE_PLACE.LIST) {
            stateFactory = LIST_ORDER_TYPE_STATE_FACTORY.get(orderType);
        } else if (where == ORDER_STATE_PLACE.DETAIL) {
            stateFactory = DETAIL_ORDER_TYPE_STATE_FACTORY.get(orderType);
        }
        return stateFactory;
    }
}
