package com.dorrorex;

/**
 * 功能：管理项目资源文件ID
 */
public final class R {

    public static final class anim {
        public static final int pop_alpha_in = 0x7f040000;
        public static final int pop_alpha_out = 0x7f040001;
        public static final int slide_in_from_bottom = 0x7f040002;
        public static final int slide_in_from_top = 0x7f040003;
        public static final int slide_out_to_bottom = 0x7f040004;
        public static final int slide_out_to_top = 0x7f040005;
    }

    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableBottom = 0x7f010012;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
    }

    public static final class color {
        public static final int black = 0x7f080005;
        public static final int black1 = 0x7f080001;
        public static final int blue = 0x7f080004;
        public static final int green = 0x7f080000;
        public static final int orange = 0x7f080002;
        public static final int red = 0x7f080003;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060005;
        public static final int activity_vertical_margin = 0x7f060006;
        public static final int header_footer_left_right_padding = 0x7f060003;
        public static final int header_footer_top_bottom_padding = 0x7f060004;
        public static final int indicator_corner_radius = 0x7f060001;
        public static final int indicator_internal_padding = 0x7f060002;
        public static final int indicator_right_padding = 0x7f060000;

    }

    public static final class drawable {
        public static final int a1 = 0x7f020000;
        public static final int a2 = 0x7f020001;
        /**
         * 添加车辆
         */
        public static final int add_car_complete = 0x7f020002;
        /**
         * 删除车辆
         */
        public static final int add_car_delete = 0x7f020003;
        public static final int auth_follow_cb_chd = 0x7f020004;
        public static final int auth_follow_cb_unc = 0x7f020005;
        public static final int auth_title_back = 0x7f020006;

        /**
         * 蓝色点
         */
        public static final int blue_point = 0x7f020007;

        public static final int bt_aciton_down = 0x7f020008;
        public static final int bt_action_null = 0x7f020009;
        public static final int bt_back = 0x7f02000a;
        public static final int bt_lead = 0x7f02000b;
        public static final int btn_back_nor = 0x7f02000c;
        public static final int cancel_order_num_1 = 0x7f02000d;
        public static final int cancel_order_num_2 = 0x7f02000e;
        public static final int cancel_order_tv_bg = 0x7f02000f;
        public static final int car_bt_add = 0x7f020010;
        public static final int car_iv_model = 0x7f020011;
        public static final int car_kuang = 0x7f020012;
        public static final int car_list_bg = 0x7f020013;
        /**
         * 车型号
         */
        public static final int car_model = 0x7f020014;
        public static final int carinfo_iv_add = 0x7f020015;
        public static final int carinfo_iv_color = 0x7f020016;
        public static final int carinfo_iv_plate = 0x7f020017;
        public static final int classic_platform_corners_bg = 0x7f020018;
        public static final int comlete_pay = 0x7f020019;
        public static final int complete_cleaned = 0x7f02001a;
        public static final int complete_green_line = 0x7f02001b;
        public static final int complete_send = 0x7f02001c;
        public static final int complete_start = 0x7f02001d;
        public static final int conpons_bg = 0x7f02001e;
        /**
         * 圆角背景
         */
        public static final int corner_add_car_bg = 0x7f02001f;
        public static final int corner_details_call = 0x7f020020;
        public static final int corner_green_bg = 0x7f020021;
        public static final int corner_send_details = 0x7f020022;
        public static final int default_ptr_flip = 0x7f020023;
        public static final int default_ptr_rotate = 0x7f020024;
        public static final int details_bt = 0x7f020025;
        public static final int details_call = 0x7f020026;
        public static final int details_car_type = 0x7f020027;
        public static final int details_dad = 0x7f020028;
        /**
         * 弹窗取消按钮
         */
        public static final int details_pop_abolish_bt = 0x7f020029;
        public static final int details_pop_abolish_check = 0x7f02002a;
        public static final int details_pop_abolish_edittext_bg = 0x7f02002b;
        public static final int details_rank = 0x7f02002c;
        public static final int details_rank_bg = 0x7f02002d;
        public static final int details_user_name = 0x7f02002e;
        public static final int detils_user_address = 0x7f02002f;
        public static final int edit_bg = 0x7f020030;
        public static final int edittext_back = 0x7f020031;
        public static final int emotionstore_progresscancelbtn = 0x7f020032;
        public static final int empty_photo = 0x7f020033;
        public static final int evalation_bt_bg = 0x7f020034;
        public static final int evaluation_et_bg = 0x7f020035;
        public static final int grdio_pop_abolish_cb = 0x7f020036;
        public static final int ic_focus = 0x7f020037;
        public static final int ic_focus_select = 0x7f020038;
        public static final int ic_launcher = 0x7f020039;
        public static final int img_cancel = 0x7f02003a;
        public static final int img_conpons = 0x7f02003b;
        public static final int img_lead_page_1 = 0x7f02003c;
        public static final int img_lead_page_2 = 0x7f02003d;
        public static final int indicator_arrow = 0x7f02003e;
        public static final int indicator_bg_bottom = 0x7f02003f;
        public static final int indicator_bg_top = 0x7f020040;
        public static final int light_blue_point = 0x7f020041;
        public static final int loading_1 = 0x7f020042;
        /**
         * 加载动画
         */
        public static final int loading_10 = 0x7f020043;
        public static final int loading_11 = 0x7f020044;
        public static final int loading_12 = 0x7f020045;
        public static final int loading_2 = 0x7f020046;
        public static final int loading_3 = 0x7f020047;
        public static final int loading_4 = 0x7f020048;
        public static final int loading_5 = 0x7f020049;
        public static final int loading_6 = 0x7f02004a;
        public static final int loading_7 = 0x7f02004b;
        public static final int loading_8 = 0x7f02004c;
        public static final int loading_9 = 0x7f02004d;
        public static final int loading_animation = 0x7f02004e;
        public static final int login_bt_bg = 0x7f02004f;
        public static final int login_bt_code = 0x7f020050;
        public static final int login_et = 0x7f020051;
        public static final int login_et_bg = 0x7f020052;
        public static final int logo = 0x7f020053;
        public static final int logo_alipay = 0x7f020054;
        public static final int logo_bluetooth = 0x7f020055;
        public static final int logo_douban = 0x7f020056;
        public static final int logo_dropbox = 0x7f020057;
        public static final int logo_email = 0x7f020058;
        public static final int logo_evernote = 0x7f020059;
        public static final int logo_facebook = 0x7f02005a;
        public static final int logo_facebookmessenger = 0x7f02005b;
        public static final int logo_flickr = 0x7f02005c;
        public static final int logo_foursquare = 0x7f02005d;
        public static final int logo_googleplus = 0x7f02005e;
        public static final int logo_instagram = 0x7f02005f;
        public static final int logo_instapaper = 0x7f020060;
        public static final int logo_kaixin = 0x7f020061;
        public static final int logo_kakaostory = 0x7f020062;
        public static final int logo_kakaotalk = 0x7f020063;
        public static final int logo_laiwang = 0x7f020064;
        public static final int logo_laiwangmoments = 0x7f020065;
        public static final int logo_line = 0x7f020066;
        public static final int logo_linkedin = 0x7f020067;
        public static final int logo_mingdao = 0x7f020068;
        public static final int logo_pinterest = 0x7f020069;
        public static final int logo_pocket = 0x7f02006a;
        public static final int logo_qq = 0x7f02006b;
        public static final int logo_qzone = 0x7f02006c;
        public static final int logo_renren = 0x7f02006d;
        public static final int logo_shortmessage = 0x7f02006e;
        public static final int logo_sinaweibo = 0x7f02006f;
        public static final int logo_sohusuishenkan = 0x7f020070;
        public static final int logo_tencentweibo = 0x7f020071;
        public static final int logo_tumblr = 0x7f020072;
        public static final int logo_twitter = 0x7f020073;
        public static final int logo_vkontakte = 0x7f020074;
        public static final int logo_wechat = 0x7f020075;
        public static final int logo_wechatfavorite = 0x7f020076;
        public static final int logo_wechatmoments = 0x7f020077;
        public static final int logo_whatsapp = 0x7f020078;
        public static final int logo_yixin = 0x7f020079;
        public static final int logo_yixinmoments = 0x7f02007a;
        public static final int logo_youdao = 0x7f02007b;
        public static final int main_clean_car = 0x7f02007c;
        public static final int main_iv_clean_car1 = 0x7f02007d;
        public static final int main_iv_clean_car2 = 0x7f02007e;
        public static final int main_iv_order1 = 0x7f02007f;
        public static final int main_iv_order2 = 0x7f020080;
        public static final int main_iv_person1 = 0x7f020081;
        public static final int main_iv_person2 = 0x7f020082;
        public static final int main_iv_vip1 = 0x7f020083;
        public static final int main_iv_vip2 = 0x7f020084;
        public static final int main_order = 0x7f020085;
        public static final int main_person = 0x7f020086;
        public static final int main_vip = 0x7f020087;
        /**
         * 标记背景
         */
        public static final int mark_bt_bg = 0x7f020088;
        public static final int marker_bg = 0x7f020089;
        public static final int o_address = 0x7f02008a;
        public static final int o_address_2 = 0x7f02008b;
        public static final int o_car = 0x7f02008c;
        public static final int o_mdr = 0x7f02008d;
        public static final int o_remark = 0x7f02008e;
        public static final int o_service = 0x7f02008f;
        public static final int o_time = 0x7f020090;
        public static final int o_vip = 0x7f020091;
        public static final int oio_clean_car_o = 0x7f020092;
        public static final int oio_clean_car_s = 0x7f020093;
        public static final int oio_evaluvtion = 0x7f020094;
        public static final int oio_un_order = 0x7f020095;
        public static final int order_bt_info = 0x7f020096;
        public static final int order_bt_info_pay = 0x7f020097;
        public static final int order_bt_pay = 0x7f020098;
        public static final int order_info_clean_complete = 0x7f020099;
        public static final int order_info_contact = 0x7f02009a;
        public static final int order_info_evalation = 0x7f02009b;
        public static final int order_info_send_complete = 0x7f02009c;
        public static final int order_info_start_clean = 0x7f02009d;
        public static final int order_iv_card = 0x7f02009e;
        public static final int order_iv_clean_time = 0x7f02009f;
        public static final int order_iv_conpons = 0x7f0200a0;
        public static final int order_iv_insurance = 0x7f0200a1;
        public static final int order_iv_location = 0x7f0200a2;
        public static final int order_iv_not_distrub = 0x7f0200a3;
        public static final int order_iv_remaker = 0x7f0200a4;
        public static final int order_iv_update = 0x7f0200a5;
        public static final int order_prodict_img = 0x7f0200a6;
        public static final int order_send_car = 0x7f0200a7;
        public static final int order_status_bg = 0x7f0200a8;
        public static final int pay_alipy = 0x7f0200a9;
        public static final int pay_bt = 0x7f0200aa;
        public static final int pay_location = 0x7f0200ab;
        public static final int pay_order_acc = 0x7f0200ac;
        public static final int pay_over_clean_car = 0x7f0200ad;
        public static final int pay_remark = 0x7f0200ae;
        public static final int pay_start_clean_car = 0x7f0200af;
        public static final int pay_vip = 0x7f0200b0;
        public static final int pay_wechate = 0x7f0200b1;
        public static final int person_iv_add = 0x7f0200b2;
        public static final int person_iv_invite_code = 0x7f0200b3;
        public static final int person_iv_kefu = 0x7f0200b4;
        public static final int person_iv_phone = 0x7f0200b5;
        public static final int person_iv_problem = 0x7f0200b6;
        public static final int person_iv_red = 0x7f0200b7;
        public static final int person_iv_service = 0x7f0200b8;
        public static final int person_iv_wechat = 0x7f0200b9;

        public static final int pin = 0x7f0200ba;

        public static final int progressbar_circle_1 = 0x7f0200bb;

        public static final int public_bt_back = 0x7f0200bc;

        public static final int public_bt_green_long = 0x7f0200bd;
        public static final int public_bt_green_short = 0x7f0200be;
        public static final int public_bt_left = 0x7f0200bf;

        public static final int public_bt_login_out = 0x7f0200c0;
        public static final int public_bt_red = 0x7f0200c1;
        public static final int public_bt_right = 0x7f0200c2;
        public static final int public_cb = 0x7f0200c3;
        public static final int public_cb_off = 0x7f0200c4;
        public static final int public_cb_on = 0x7f0200c5;
        public static final int public_et_bg = 0x7f0200c6;
        public static final int public_iv_location_logo = 0x7f0200c7;
        public static final int public_rb = 0x7f0200c8;
        public static final int public_rb_off = 0x7f0200c9;
        public static final int public_rb_on = 0x7f0200ca;
        public static final int public_right_arrow = 0x7f0200cb;
        public static final int public_rounde_et_bg = 0x7f0200cc;
        public static final int rating_star1 = 0x7f0200cd;
        /**
         * 评分
         */
        public static final int rating_star2 = 0x7f0200ce;
        public static final int refund_bt_cancel = 0x7f0200cf;
        public static final int refund_bt_sure = 0x7f0200d0;
        public static final int room_rating_bar = 0x7f0200d1;
        public static final int search_bar_icon_normal = 0x7f0200d2;
        /**
         * 订单状态圆点
         */
        public static final int send_order_stutas_off = 0x7f0200d3;
        public static final int send_order_stutas_on = 0x7f0200d4;
        public static final int send_order_stutas_s = 0x7f0200d5;
        public static final int share1 = 0x7f0200d6;
        public static final int share_qq = 0x7f0200d7;
        public static final int share_quan = 0x7f0200d8;
        public static final int share_sacn_3 = 0x7f0200d9;
        public static final int share_scan_2 = 0x7f0200da;
        public static final int share_scan_weixin = 0x7f0200db;
        public static final int share_weibo = 0x7f0200dc;
        public static final int share_weixin = 0x7f0200dd;
        public static final int show_head_toast_bg = 0x7f0200de;
        public static final int sidebar_background = 0x7f0200df;
        public static final int skyblue_actionbar_back_btn = 0x7f0200e0;
        public static final int skyblue_actionbar_ok_btn = 0x7f0200e1;
        public static final int skyblue_editpage_bg = 0x7f0200e2;
        public static final int skyblue_editpage_close = 0x7f0200e3;
        public static final int skyblue_editpage_divider = 0x7f0200e4;
        public static final int skyblue_editpage_image_bg = 0x7f0200e5;
        public static final int skyblue_editpage_image_remove = 0x7f0200e6;
        public static final int skyblue_logo_alipayshare = 0x7f0200e7;
        public static final int skyblue_logo_alipayshare_checked = 0x7f0200e8;
        public static final int skyblue_logo_baidutieba = 0x7f0200e9;
        public static final int skyblue_logo_baidutieba_checked = 0x7f0200ea;
        public static final int skyblue_logo_bluetooth = 0x7f0200eb;
        public static final int skyblue_logo_bluetooth_checked = 0x7f0200ec;
        public static final int skyblue_logo_douban = 0x7f0200ed;
        public static final int skyblue_logo_douban_checked = 0x7f0200ee;
        public static final int skyblue_logo_dropbox = 0x7f0200ef;
        public static final int skyblue_logo_dropbox_checked = 0x7f0200f0;
        public static final int skyblue_logo_email = 0x7f0200f1;
        public static final int skyblue_logo_email_checked = 0x7f0200f2;
        public static final int skyblue_logo_evernote = 0x7f0200f3;
        public static final int skyblue_logo_evernote_checked = 0x7f0200f4;
        public static final int skyblue_logo_facebook = 0x7f0200f5;
        public static final int skyblue_logo_facebook_checked = 0x7f0200f6;
        public static final int skyblue_logo_facebookmessenger = 0x7f0200f7;
        public static final int skyblue_logo_facebookmessenger_checked = 0x7f0200f8;
        public static final int skyblue_logo_flickr = 0x7f0200f9;
        public static final int skyblue_logo_flickr_checked = 0x7f0200fa;
        public static final int skyblue_logo_foursquare = 0x7f0200fb;
        public static final int skyblue_logo_foursquare_checked = 0x7f0200fc;
        public static final int skyblue_logo_googleplus = 0x7f0200fd;
        public static final int skyblue_logo_googleplus_checked = 0x7f0200fe;
        public static final int skyblue_logo_instagram = 0x7f0200ff;
        public static final int skyblue_logo_instagram_checked = 0x7f020100;
        public static final int skyblue_logo_instapaper = 0x7f020101;
        public static final int skyblue_logo_instapaper_checked = 0x7f020102;
        public static final int skyblue_logo_kaixin = 0x7f020103;
        public static final int skyblue_logo_kaixin_checked = 0x7f020104;
        public static final int skyblue_logo_kakaostory = 0x7f020105;
        public static final int skyblue_logo_kakaostory_checked = 0x7f020106;
        public static final int skyblue_logo_kakaotalk = 0x7f020107;
        public static final int skyblue_logo_kakaotalk_checked = 0x7f020108;
        public static final int skyblue_logo_laiwangmoments = 0x7f020109;
        public static final int skyblue_logo_laiwangmoments_checked = 0x7f02010a;
        public static final int skyblue_logo_line = 0x7f02010b;
        public static final int skyblue_logo_line_checked = 0x7f02010c;
        public static final int skyblue_logo_linkedin = 0x7f02010d;
        public static final int skyblue_logo_linkedin_checked = 0x7f02010e;
        public static final int skyblue_logo_mingdao = 0x7f02010f;
        public static final int skyblue_logo_mingdao_checked = 0x7f020110;
        public static final int skyblue_logo_neteasemicroblog = 0x7f020111;
        public static final int skyblue_logo_neteasemicroblog_checked = 0x7f020112;
        public static final int skyblue_logo_pinterest = 0x7f020113;
        public static final int skyblue_logo_pinterest_checked = 0x7f020114;
        public static final int skyblue_logo_pocket = 0x7f020115;
        public static final int skyblue_logo_pocket_checked = 0x7f020116;
        public static final int skyblue_logo_qq = 0x7f020117;
        public static final int skyblue_logo_qq_checked = 0x7f020118;
        public static final int skyblue_logo_qzone = 0x7f020119;
        public static final int skyblue_logo_qzone_checked = 0x7f02011a;
        public static final int skyblue_logo_renren = 0x7f02011b;
        public static final int skyblue_logo_renren_checked = 0x7f02011c;
        public static final int skyblue_logo_shortmessage = 0x7f02011d;
        public static final int skyblue_logo_shortmessage_checked = 0x7f02011e;
        public static final int skyblue_logo_sinaweibo = 0x7f02011f;
        public static final int skyblue_logo_sinaweibo_checked = 0x7f020120;
        public static final int skyblue_logo_sohumicroblog = 0x7f020121;
        public static final int skyblue_logo_sohumicroblog_checked = 0x7f020122;
        public static final int skyblue_logo_sohusuishenkan = 0x7f020123;
        public static final int skyblue_logo_sohusuishenkan_checked = 0x7f020124;
        public static final int skyblue_logo_tencentweibo = 0x7f020125;
        public static final int skyblue_logo_tencentweibo_checked = 0x7f020126;
        public static final int skyblue_logo_tumblr = 0x7f020127;
        public static final int skyblue_logo_tumblr_checked = 0x7f020128;
        public static final int skyblue_logo_twitter = 0x7f020129;
        public static final int skyblue_logo_twitter_checked = 0x7f02012a;
        public static final int skyblue_logo_vkontakte = 0x7f02012b;
        public static final int skyblue_logo_vkontakte_checked = 0x7f02012c;
        public static final int skyblue_logo_wechat = 0x7f02012d;
        public static final int skyblue_logo_wechat_checked = 0x7f02012e;
        public static final int skyblue_logo_wechatfavorite = 0x7f02012f;
        public static final int skyblue_logo_wechatfavorite_checked = 0x7f020130;
        public static final int skyblue_logo_wechatmoments = 0x7f020131;
        public static final int skyblue_logo_wechatmoments_checked = 0x7f020132;
        public static final int skyblue_logo_whatsapp = 0x7f020133;
        public static final int skyblue_logo_whatsapp_checked = 0x7f020134;
        public static final int skyblue_logo_yixin = 0x7f020135;
        public static final int skyblue_logo_yixin_checked = 0x7f020136;
        public static final int skyblue_logo_yixinmoments = 0x7f020137;
        public static final int skyblue_logo_yixinmoments_checked = 0x7f020138;
        public static final int skyblue_logo_youdao = 0x7f020139;
        public static final int skyblue_logo_youdao_checked = 0x7f02013a;
        public static final int skyblue_platform_checked = 0x7f02013b;
        public static final int skyblue_platform_checked_disabled = 0x7f02013c;
        public static final int skyblue_platform_list_item = 0x7f02013d;
        public static final int skyblue_platform_list_item_selected = 0x7f02013e;
        public static final int skyblue_platform_list_selector = 0x7f02013f;
        public static final int ssdk_auth_title_back = 0x7f020140;
        public static final int ssdk_back_arr = 0x7f020141;
        public static final int ssdk_logo = 0x7f020142;
        public static final int ssdk_oks_ptr_ptr = 0x7f020143;
        public static final int ssdk_oks_shake_to_share_back = 0x7f020144;
        public static final int ssdk_oks_yaoyiyao = 0x7f020145;
        public static final int ssdk_recomm_back = 0x7f020146;
        public static final int ssdk_recomm_btn_bg = 0x7f020147;
        public static final int ssdk_recomm_def_ad_image = 0x7f020148;
        public static final int ssdk_recomm_def_app_image = 0x7f020149;
        public static final int ssdk_recomm_def_app_logo = 0x7f02014a;
        public static final int ssdk_recomm_def_avatar = 0x7f02014b;
        public static final int ssdk_recomm_def_plat_logo = 0x7f02014c;
        public static final int ssdk_recomm_download_app = 0x7f02014d;
        public static final int ssdk_recomm_friends_share_msg = 0x7f02014e;
        public static final int ssdk_recomm_list_item_back = 0x7f02014f;
        public static final int ssdk_recomm_list_item_back_bottom = 0x7f020150;
        public static final int ssdk_recomm_list_item_back_top = 0x7f020151;
        public static final int ssdk_recomm_list_item_mask = 0x7f020152;
        public static final int ssdk_recomm_plats_less = 0x7f020153;
        public static final int ssdk_recomm_plats_more = 0x7f020154;
        public static final int ssdk_recomm_result_back = 0x7f020155;
        public static final int ssdk_recomm_share_fail_cn = 0x7f020156;
        public static final int ssdk_recomm_share_fail_en = 0x7f020157;
        public static final int ssdk_recomm_share_success_cn = 0x7f020158;
        public static final int ssdk_recomm_share_success_en = 0x7f020159;
        public static final int ssdk_recomm_title_back = 0x7f02015a;
        public static final int ssdk_title_div = 0x7f02015b;

        public static final int start_page = 0x7f02015c;

        public static final int switch_off = 0x7f02015d;
        public static final int switch_on = 0x7f02015e;
        public static final int swith_on_off = 0x7f02015f;
        public static final int title_back = 0x7f020160;

        public static final int title_shadow = 0x7f020161;

        public static final int vouchers_bt_bg = 0x7f020162;
        public static final int vouchers_bt_info = 0x7f020163;
        public static final int vouchers_iv_help = 0x7f020164;
        public static final int warm_prompt = 0x7f020165;

    }

    public static final class id {
        public static final int Oio_ll_back = 0x7f0500e0;
        public static final int Vou_list = 0x7f0500cb;
        public static final int ac_bt_complete = 0x7f05004a;
        /**
         * 删除车辆
         */
        public static final int ac_bt_delete = 0x7f05001a;
        /**
         * 修改车辆
         */
        public static final int ac_bt_modify = 0x7f050019;
        public static final int ac_et_call = 0x7f050045;
        public static final int ac_et_color = 0x7f050048;
        public static final int ac_et_plate = 0x7f050049;
        public static final int ac_iv_car = 0x7f050044;
        public static final int ac_ll_add_or_complete = 0x7f050018;
        public static final int ac_ll_back = 0x7f050042;
        public static final int ac_ll_type = 0x7f050046;
        public static final int ac_page = 0x7f05000c;
        public static final int ac_rl_add_car = 0x7f050043;
        public static final int ac_tv_add_car = 0x7f05000f;
        public static final int ac_tv_cat_type = 0x7f050047;

        public static final int aco_img_left = 0x7f05001d;
        public static final int aco_tv_left = 0x7f050020;
        public static final int action_settings = 0x7f050147;
        public static final int actionbarLayout = 0x7f05012e;
        public static final int album_image = 0x7f05008b;

        public static final int allcard = 0x7f0500ca;


        public static final int alter_table_car_bt_abolish = 0x7f050016;
        public static final int alter_table_car_bt_confirm = 0x7f050017;
        public static final int alter_table_car_et_color = 0x7f050014;
        public static final int alter_table_car_et_name = 0x7f050011;
        public static final int alter_table_car_et_plate = 0x7f050015;
        public static final int alter_table_car_iv_car = 0x7f050010;
        public static final int alter_table_car_ll_back = 0x7f05000d;
        public static final int alter_table_car_ll_type = 0x7f050012;
        public static final int alter_table_car_rl_add_car = 0x7f05000e;
        public static final int alter_table_car_tv_cat_type = 0x7f050013;

        public static final int as_ll_friend = 0x7f050038;
        public static final int as_ll_qq = 0x7f05003a;
        public static final int as_ll_sina = 0x7f050037;
        public static final int as_ll_wx = 0x7f050039;

        public static final int atDescTextView = 0x7f05013a;

        public static final int atLayout = 0x7f050135;

        public static final int atTextView = 0x7f050139;

        public static final int backImageView = 0x7f05013d;

        public static final int badge_rl = 0x7f05009b;

        public static final int both = 0x7f050003;
        public static final int buy_rl_card = 0x7f050051;

        public static final int buy_rl_conpons = 0x7f05004d;

        public static final int bv_bt_apliy = 0x7f050057;
        public static final int bv_bt_coupon_apliy = 0x7f05005a;
        public static final int bv_bt_wechate = 0x7f050058;
        public static final int bv_ll_back = 0x7f05004b;
        public static final int bv_ll_coupons_apliy = 0x7f050059;
        public static final int bv_ll_money_apliy = 0x7f050056;
        public static final int bv_tv_card_num = 0x7f050052;
        public static final int bv_tv_money = 0x7f050053;
        public static final int pay_cb = 0x7f050054;
        public static final int pay_tv_protocol = 0x7f050055;

        public static final int by_lv = 0x7f05004c;

        /**
         * 取消订单
         */
        public static final int canael_order_call = 0x7f050022;

        /**
         * 取消订单
         */
        public static final int canael_order_ll_back = 0x7f05001b;

        /**
         * 取消订单
         */
        public static final int canael_order_tv_canceltime = 0x7f05001f;

        /**
         * 取消订单
         */
        public static final int canael_order_tv_l = 0x7f050021;

        /**
         * 取消订单
         */
        public static final int canael_order_tv_sendtime = 0x7f05001e;

        /**
         * 取消订单
         */
        public static final int canael_order_tv_share = 0x7f05001c;

        public static final int card_num = 0x7f0500ae;

        public static final int catalog = 0x7f0500a6;

        public static final int cco_bt_buy = 0x7f050066;

        public static final int cco_cb1 = 0x7f050078;

        public static final int cco_cb2 = 0x7f05007a;

        public static final int cco_ll_back = 0x7f050069;

        public static final int cco_ll_remark = 0x7f050074;

        public static final int cco_ll_top = 0x7f050068;

        public static final int cco_page = 0x7f050064;

        public static final int cco_rl_buttom = 0x7f050065;

        public static final int cco_tv_address = 0x7f050077;

        public static final int cco_tv_card_frequencg = 0x7f05006e;

        public static final int cco_tv_iscontact = 0x7f05007b;

        public static final int cco_tv_iswait = 0x7f050079;

        public static final int cco_tv_predict_time = 0x7f050076;

        public static final int cco_tv_time_number = 0x7f050072;

        public static final int cco_tv_total_money = 0x7f050067;

        public static final int cco_tv_words = 0x7f050075;

        public static final int checkedImageView = 0x7f050142;

        public static final int closeImageView = 0x7f050132;
        public static final int cm_ll_back = 0x7f05005b;
        public static final int cm_lv = 0x7f05005c;
        public static final int cm_tv_title = 0x7f05003c;

        public static final int conpons_gv = 0x7f05007d;
        public static final int conpons_ll_back = 0x7f05007c;
        public static final int country_lvcountry = 0x7f05003d;

        public static final int css_bt_use = 0x7f05005f;

        public static final int css_ll_back = 0x7f050061;

        public static final int css_ll_buttom = 0x7f05005e;
        public static final int css_ll_top = 0x7f050060;

        public static final int css_map = 0x7f050062;

        public static final int css_tooltip = 0x7f05005d;

        public static final int css_tv_spase = 0x7f050063;

        public static final int details_tv_rank = 0x7f0500ee;

        public static final int dialog = 0x7f05003e;
        public static final int disabled = 0x7f050000;
        public static final int divider = 0x7f050133;

        public static final int e_bar = 0x7f05007e;

        public static final int e_bt_submit = 0x7f05002c;

        public static final int e_cb_1 = 0x7f05007f;

        public static final int e_cb_2 = 0x7f050080;

        public static final int e_cb_3 = 0x7f050081;

        public static final int e_cb_4 = 0x7f050082;

        public static final int e_et_content = 0x7f05002b;
        public static final int e_img_call_shop = 0x7f0500e3;

        public static final int e_ll_back = 0x7f050023;

        public static final int e_rb_bad = 0x7f05002a;

        public static final int e_rb_good = 0x7f050028;

        public static final int e_rb_midle = 0x7f050029;

        public static final int e_rg = 0x7f050027;

        public static final int e_tv_name = 0x7f050024;

        public static final int e_tv_number = 0x7f050026;

        public static final int e_tv_rate = 0x7f050025;

        public static final int e_tv_shop_name = 0x7f0500e2;

        public static final int e_tv_time_CommentTime = 0x7f0500e5;

        public static final int e_tv_time_SendTime = 0x7f0500ed;

        public static final int e_tv_time_StWashTime = 0x7f0500eb;

        public static final int e_tv_time_WashCpTime = 0x7f0500e8;
        public static final int evaluation_tv_call = 0x7f050083;

        public static final int fl_inner = 0x7f05011b;
        public static final int flip = 0x7f050008;
        public static final int footer = 0x7f05009f;

        /**
         * 忘记密码
         */
        public static final int forget_bt_submit = 0x7f05008a;
        /**
         * 忘记密码
         */
        public static final int forget_et_code = 0x7f050086;
        /**
         * 忘记密码
         */
        public static final int forget_et_phone = 0x7f050085;
        /**
         * 忘记密码
         */
        public static final int forget_et_pw = 0x7f050088;
        /**
         * 忘记密码
         */
        public static final int forget_et_sure_pw = 0x7f050089;
        /**
         * 忘记密码
         */
        public static final int forget_ll_back = 0x7f050084;

        /**
         * 忘记密码
         */
        public static final int forget_tv_code = 0x7f050087;
        public static final int gridView = 0x7f05013f;
        public static final int gridview = 0x7f050009;
        public static final int hScrollView = 0x7f050137;
        public static final int ic_conpons = 0x7f050097;
        public static final int ic_deadline = 0x7f050050;
        public static final int ic_price = 0x7f05004e;
        public static final int ic_tv_price = 0x7f050098;
        public static final int ic_tv_time = 0x7f050099;
        public static final int icc_rb = 0x7f050096;
        public static final int icc_tv_name = 0x7f050093;

        public static final int icc_tv_price = 0x7f050095;

        public static final int icc_tv_time = 0x7f050094;

        public static final int icl_tv_type = 0x7f050092;

        public static final int image = 0x7f05008d;
        public static final int imageRemoveBtn = 0x7f05013c;
        public static final int imageView = 0x7f05013b;
        public static final int imageView1 = 0x7f05006f;
        public static final int imagesLinearLayout = 0x7f050138;

        public static final int img_l = 0x7f05006d;

        public static final int img_list_item1 = 0x7f05008c;

        public static final int img_r = 0x7f05004f;

        public static final int img_sel = 0x7f050073;

        public static final int indicator = 0x7f050090;

        public static final int io_bt_info = 0x7f0500a5;

        public static final int io_tv_address = 0x7f0500a2;

        public static final int io_tv_number = 0x7f0500a0;

        public static final int io_tv_plate = 0x7f0500a4;

        public static final int io_tv_status = 0x7f0500a1;

        public static final int io_tv_time = 0x7f0500a3;

        public static final int item_welcome_page_bt_open = 0x7f0500af;

        public static final int ll_1 = 0x7f050107;

        public static final int ll_bottom = 0x7f05010f;

        public static final int ll_card = 0x7f050071;

        public static final int ll_proder = 0x7f05006c;

        public static final int ll_top = 0x7f05010e;

        public static final int loading = 0x7f05008e;

        public static final int login_bt_code = 0x7f0500b2;
        public static final int login_bt_login_code = 0x7f0500b4;
        public static final int login_et_code = 0x7f0500b3;

        public static final int login_et_phone = 0x7f0500b1;
        public static final int login_ll_back = 0x7f0500b0;

        public static final int logoImageView = 0x7f050140;
        public static final int mainRelLayout = 0x7f05012f;

        public static final int main_layout_bottom = 0x7f05002d;

        public static final int main_radio_group = 0x7f05002e;

        public static final int main_rb_clean_car = 0x7f05002f;

        public static final int main_rb_my = 0x7f050032;

        public static final int main_rb_order = 0x7f050030;

        public static final int main_rb_vouchers = 0x7f050031;

        public static final int manualOnly = 0x7f050004;

        public static final int mark_ll_open = 0x7f05009a;

        public static final int marker_snippet = 0x7f05009d;

        public static final int marker_title = 0x7f05009c;
        public static final int mca_map = 0x7f0500b8;

        public static final int mcc_tv_loction = 0x7f0500b5;

        public static final int mcc_viewpager = 0x7f0500b6;

        public static final int mm_bt_login_out = 0x7f0500c6;

        public static final int mm_iv_car = 0x7f0500bb;

        public static final int mm_rl_add_car = 0x7f05006a;

        public static final int mm_rl_customer_service = 0x7f0500c3;

        public static final int mm_rl_invitecode = 0x7f0500bd;

        public static final int mm_rl_problem = 0x7f0500c4;

        public static final int mm_rl_red_package = 0x7f0500bf;

        public static final int mm_rl_service_type = 0x7f0500c1;

        public static final int mm_rl_update = 0x7f0500c5;

        public static final int mm_rl_wechat_share = 0x7f0500c2;

        public static final int mm_tv_code = 0x7f0500be;

        public static final int mm_tv_phone = 0x7f0500bc;

        public static final int mm_tv_red_package = 0x7f0500c0;

        public static final int mm_tv_version = 0x7f0500c7;

        public static final int mo_lv = 0x7f0500c8;

        public static final int mv_bt_buy = 0x7f0500cc;

        public static final int mv_bt_exchange = 0x7f0500c9;

        public static final int my_rl_add_car = 0x7f0500b9;

        public static final int my_viewpager = 0x7f0500ba;

        public static final int nameTextView = 0x7f050141;

        public static final int notificationImage = 0x7f0500cd;

        public static final int notificationPercent = 0x7f0500cf;

        public static final int notificationProgress = 0x7f0500d0;

        public static final int notificationTitle = 0x7f0500ce;

        public static final int od_viewpager = 0x7f05006b;

        public static final int oi_bt_evaluation = 0x7f0500df;

        public static final int oi_iv_clean = 0x7f0500d8;

        public static final int oi_iv_line1 = 0x7f0500d3;

        public static final int oi_iv_line2 = 0x7f0500d5;

        public static final int oi_iv_line3 = 0x7f0500d7;

        public static final int oi_iv_send = 0x7f0500d4;

        public static final int oi_iv_start = 0x7f0500d6;

        public static final int oi_ll_back = 0x7f0500d1;

        public static final int oi_tv_address = 0x7f0500dc;

        public static final int oi_tv_cleaned = 0x7f0500db;

        public static final int oi_tv_remark = 0x7f0500dd;

        public static final int oi_tv_remk = 0x7f0500de;

        public static final int oi_tv_send = 0x7f0500d9;

        public static final int oi_tv_share = 0x7f0500d2;
        public static final int oi_tv_start = 0x7f0500da;

        public static final int oio_gallery_photo_h = 0x7f0500e9;

        public static final int oio_gallery_photo_q = 0x7f0500ec;

        public static final int oio_tv_evaluation = 0x7f0500e7;

        public static final int oio_tv_level = 0x7f0500e6;

        public static final int oio_tv_share = 0x7f0500e1;

        public static final int okImageView = 0x7f05013e;

        public static final int ord_bt_sure = 0x7f0500f4;

        public static final int ord_cb_on_the_ground = 0x7f0500ef;

        public static final int ord_cb_side_road = 0x7f0500f1;

        public static final int ord_cb_underground = 0x7f0500f0;

        public static final int ord_et_remark = 0x7f0500f3;

        public static final int ord_tv_words = 0x7f0500f2;

        public static final int os_bt_share = 0x7f0500f9;

        public static final int os_ll_back = 0x7f0500f5;

        public static final int os_tv_number = 0x7f0500f6;

        public static final int os_tv_pay_type = 0x7f0500f8;

        public static final int os_tv_time = 0x7f0500f7;

        public static final int pager = 0x7f05008f;

        public static final int pay_card_bt_queren = 0x7f050114;

        public static final int pay_card_bt_quxiao = 0x7f050115;

        public static final int pd_bt_camera = 0x7f0500fd;

        public static final int pd_bt_cancel = 0x7f0500ff;

        public static final int pd_bt_pictrue = 0x7f0500fe;

        public static final int pd_ll_pay_apliy = 0x7f0500fa;
        public static final int pd_ll_pay_wechate = 0x7f0500fb;
        public static final int pd_lv = 0x7f050034;

        public static final int pd_tv_pay_later = 0x7f0500fc;

        public static final int piu_bt_concel = 0x7f05010c;
        public static final int piu_bt_update = 0x7f05010d;
        public static final int piu_tv_explain = 0x7f05010b;
        public static final int pop_abolish_bt_abo = 0x7f050109;
        public static final int pop_abolish_bt_confirm = 0x7f050108;

        public static final int pop_abolish_et = 0x7f050106;

        public static final int pop_abolish_radiogroup = 0x7f050101;

        public static final int pop_abolish_rb1 = 0x7f050102;

        public static final int pop_abolish_rb2 = 0x7f050103;

        public static final int pop_abolish_rb3 = 0x7f050104;

        public static final int pop_abolish_rb4 = 0x7f050105;

        public static final int pop_abolish_tv_num = 0x7f050100;

        public static final int pop_public_title = 0x7f05010a;

        public static final int problem_ll_back = 0x7f05011a;

        public static final int progress = 0x7f05009e;

        public static final int public_pop_bt_abolish = 0x7f050119;
        public static final int public_pop_bt_confirm = 0x7f050118;
        public static final int public_pop_tv_title = 0x7f050117;
        public static final int pullDownFromTop = 0x7f050005;
        public static final int pullFromEnd = 0x7f050002;
        public static final int pullFromStart = 0x7f050001;
        public static final int pullUpFromBottom = 0x7f050006;

        public static final int pull_to_refresh_image = 0x7f05011c;
        public static final int pull_to_refresh_progress = 0x7f05011d;
        public static final int pull_to_refresh_sub_text = 0x7f05011f;
        public static final int pull_to_refresh_text = 0x7f05011e;

        public static final int register_bt_register = 0x7f050129;

        public static final int register_et_phone = 0x7f050126;

        public static final int register_et_pw = 0x7f050127;

        public static final int register_et_sure_pw = 0x7f050128;

        public static final int register_ll_back = 0x7f050125;

        public static final int rl_back = 0x7f050033;

        public static final int rotate = 0x7f050007;

        public static final int rp_bt_use = 0x7f050124;

        public static final int rp_ll_back = 0x7f050120;
        public static final int rp_tv_money = 0x7f050121;
        public static final int rp_tv_total = 0x7f050122;
        public static final int rp_tv_use_total = 0x7f050123;
        public static final int sc_iv_car_pic = 0x7f05012c;
        public static final int sc_ll_add_car = 0x7f05012b;

        public static final int sc_ll_back = 0x7f05012a;

        public static final int sc_lv = 0x7f05012d;

        public static final int scrollview = 0x7f05000b;

        public static final int send_cb_over = 0x7f0500e4;

        public static final int send_cb_un = 0x7f0500ea;

        public static final int serve_car_type_ll_back = 0x7f050035;

        public static final int share_ll_back = 0x7f050036;

        public static final int sidrbar = 0x7f05003f;

        public static final int st_ll_back = 0x7f05003b;
        public static final int start_page = 0x7f050040;
        public static final int textCounterTextView = 0x7f050136;

        public static final int textEditText = 0x7f050134;

        public static final int title = 0x7f050091;

        public static final int titleEditText = 0x7f050131;

        public static final int titleLayout = 0x7f050130;
        public static final int tv_proder = 0x7f050070;

        public static final int viewGroup = 0x7f0500b7;

        public static final int vou_name_1 = 0x7f0500ad;

        public static final int vp_bt_left = 0x7f0500aa;

        public static final int vp_bt_right = 0x7f0500ab;

        public static final int vp_img_car = 0x7f0500ac;

        public static final int vp_img_default = 0x7f0500a7;

        public static final int vp_tv_car_info = 0x7f0500a8;

        public static final int vp_tv_car_num = 0x7f0500a9;

        public static final int webview = 0x7f05000a;

        public static final int welcome_page_viewpager = 0x7f050041;

        public static final int window_my_bt_know = 0x7f050111;
        public static final int window_my_cb = 0x7f050110;

        public static final int window_pay_bt_know = 0x7f050113;

        public static final int window_pay_cb = 0x7f050112;

        public static final int window_protocol_bt_know = 0x7f050116;

        public static final int window_tooltip_bt_know = 0x7f050146;

        public static final int window_tooltip_cb = 0x7f050145;

        public static final int wpd_bt_know = 0x7f050144;

        public static final int wpd_cb = 0x7f050143;

    }

    public static final class layout {

        public static final int activity_alter_table_car = 0x7f030000;
        public static final int activity_cancel_order = 0x7f030001;
        public static final int activity_evaluation = 0x7f030002;
        public static final int activity_main = 0x7f030003;
        public static final int activity_product = 0x7f030004;
        public static final int activity_serve_car_type = 0x7f030005;
        public static final int activity_share = 0x7f030006;
        public static final int activity_sort = 0x7f030007;

        public static final int activity_start_page = 0x7f030008;
        public static final int activity_welcome_page = 0x7f030009;
        public static final int add_car = 0x7f03000a;
        public static final int buy_vouchers = 0x7f03000b;
        public static final int car_model = 0x7f03000c;
        public static final int car_space_sure = 0x7f03000d;
        public static final int clean_car_order = 0x7f03000e;
        public static final int conpons = 0x7f03000f;
        public static final int evaluation = 0x7f030010;

        public static final int forget_pw = 0x7f030011;
        public static final int gridview_item = 0x7f030012;
        public static final int horizontal_list_item = 0x7f030013;
        public static final int image_detail_fragment = 0x7f030014;
        public static final int image_detail_pager = 0x7f030015;
        public static final int item = 0x7f030016;
        public static final int item_car_list = 0x7f030017;
        public static final int item_clean_card = 0x7f030018;
        public static final int item_conpons = 0x7f030019;
        public static final int item_infowindow = 0x7f03001a;
        public static final int item_load = 0x7f03001b;
        public static final int item_marker = 0x7f03001c;
        public static final int item_order = 0x7f03001d;
        public static final int item_sort = 0x7f03001e;
        public static final int item_viewpager = 0x7f03001f;
        public static final int item_voucher = 0x7f030020;
        public static final int item_welcom_page1 = 0x7f030021;
        public static final int item_welcome_page2 = 0x7f030022;
        public static final int login = 0x7f030023;
        public static final int main_clean_car = 0x7f030024;
        /**
         * 我的
         */
        public static final int main_my = 0x7f030025;
        /**
         * 订单
         */
        public static final int main_order = 0x7f030026;
        public static final int main_vouchers = 0x7f030027;
        /**
         * notification
         */
        public static final int notification_item = 0x7f030028;
        public static final int order_infomation = 0x7f030029;
        public static final int order_infomation_over = 0x7f03002a;
        /**
         * 订单备注信息弹窗
         */
        public static final int order_remark_dialog = 0x7f03002b;
        public static final int order_success = 0x7f03002c;
        public static final int pay_dialog = 0x7f03002d;
        public static final int pay_result = 0x7f03002e;
        public static final int photo_dialog = 0x7f03002f;
        public static final int pop_abolish = 0x7f030030;
        public static final int pop_inspection_update = 0x7f030031;
        public static final int pop_my_tooltip = 0x7f030032;

        public static final int pop_order_confic_pay = 0x7f030033;
        public static final int pop_pay_card = 0x7f030034;
        public static final int pop_protocol = 0x7f030035;
        public static final int pop_public_dialog = 0x7f030036;

        public static final int problem = 0x7f030037;
        public static final int pull_to_refresh_header_horizontal = 0x7f030038;
        public static final int pull_to_refresh_header_vertical = 0x7f030039;

        public static final int red_package = 0x7f03003a;
        public static final int refund_dialog = 0x7f03003b;
        public static final int register = 0x7f03003c;
        public static final int select_car = 0x7f03003d;
        public static final int skyblue_editpage = 0x7f03003e;
        public static final int skyblue_editpage_at_layout = 0x7f03003f;
        public static final int skyblue_editpage_inc_image_layout = 0x7f030040;
        public static final int skyblue_share_actionbar = 0x7f030041;
        public static final int skyblue_share_platform_list = 0x7f030042;
        public static final int skyblue_share_platform_list_item = 0x7f030043;
        /**
         * 弹窗
         */
        public static final int warm_prompt_dialog = 0x7f030044;
        public static final int window_tooltip = 0x7f030045;

    }

    public static final class menu {
        public static final int main = 0x7f0a0000;
    }

    public static final class string {

        public static final int action_settings = 0x7f070070;
        public static final int alipay = 0x7f070067;
        /**
         * 手机没找到支付宝的APP提示
         */
        public static final int alipay_client_inavailable = 0x7f070037;
        public static final int app_name = 0x7f07006f;
        public static final int baidutieba = 0x7f070064;
        public static final int baidutieba_client_inavailable = 0x7f070035;
        public static final int bluetooth = 0x7f07005a;
        public static final int cancel = 0x7f070007;
        public static final int douban = 0x7f070047;
        public static final int dropbox = 0x7f070051;
        public static final int email = 0x7f070042;
        public static final int evernote = 0x7f070049;
        public static final int facebook = 0x7f07003e;
        public static final int facebookmessenger = 0x7f070063;
        public static final int finish = 0x7f070008;
        public static final int flickr = 0x7f07004f;
        public static final int foursquare = 0x7f07004c;
        public static final int google_plus_client_inavailable = 0x7f07002c;
        public static final int googleplus = 0x7f07004b;
        public static final int hello_world = 0x7f070071;
        public static final int instagram = 0x7f070053;
        public static final int instagram_client_inavailable = 0x7f07002f;
        public static final int instapager_email_or_password_incorrect = 0x7f070062;
        public static final int instapager_login_html = 0x7f070006;
        public static final int instapaper = 0x7f07005d;
        public static final int instapaper_email = 0x7f07005e;
        public static final int instapaper_login = 0x7f070060;
        public static final int instapaper_logining = 0x7f070061;
        public static final int instapaper_pwd = 0x7f07005f;
        public static final int kaixin = 0x7f070041;
        public static final int kakaostory = 0x7f070058;
        public static final int kakaostory_client_inavailable = 0x7f070033;
        public static final int kakaotalk = 0x7f070057;
        public static final int kakaotalk_client_inavailable = 0x7f070032;
        public static final int laiwang = 0x7f070065;
        public static final int laiwang_client_inavailable = 0x7f070036;
        public static final int laiwangmoments = 0x7f070066;
        public static final int line = 0x7f070059;
        public static final int line_client_inavailable = 0x7f070031;
        public static final int linkedin = 0x7f07004a;
        public static final int list_friends = 0x7f070010;
        public static final int mingdao = 0x7f070056;
        public static final int mingdao_share_content = 0x7f07006b;
        public static final int multi_share = 0x7f07000c;
        public static final int neteasemicroblog = 0x7f070046;
        public static final int pinterest = 0x7f07004e;
        public static final int pinterest_client_inavailable = 0x7f07002e;
        public static final int pocket = 0x7f07005c;
        public static final int pull_to_refresh = 0x7f070012;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070003;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070005;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f070004;
        public static final int pull_to_refresh_pull_label = 0x7f070000;
        public static final int pull_to_refresh_refreshing_label = 0x7f070002;
        public static final int pull_to_refresh_release_label = 0x7f070001;
        public static final int qq = 0x7f07004d;
        public static final int qq_client_inavailable = 0x7f07002d;
        public static final int qzone = 0x7f07003a;
        public static final int refreshing = 0x7f070014;
        public static final int release_to_refresh = 0x7f070013;
        public static final int renren = 0x7f070040;
        public static final int select_a_friend = 0x7f070016;
        public static final int select_one_plat_at_least = 0x7f07000f;
        public static final int shake2share = 0x7f070015;
        public static final int share = 0x7f07000b;
        public static final int share_Url = 0x7f070073;
        public static final int share_canceled = 0x7f07000e;
        public static final int share_completed = 0x7f07000d;
        public static final int share_failed = 0x7f070011;
        public static final int share_to = 0x7f07000a;
        public static final int share_to_baidutieba = 0x7f070068;
        public static final int share_to_mingdao = 0x7f07006c;
        public static final int share_to_qq = 0x7f07006a;
        public static final int share_to_qzone = 0x7f070069;
        public static final int share_to_qzone_default = 0x7f07006d;
        public static final int sharing = 0x7f070009;
        public static final int shortmessage = 0x7f070043;
        public static final int sinaweibo = 0x7f070038;
        public static final int sohumicroblog = 0x7f070044;
        public static final int sohusuishenkan = 0x7f070045;
        public static final int ssdk_recomm_app_friends_title = 0x7f070018;
        public static final int ssdk_recomm_click_for_more = 0x7f070024;
        public static final int ssdk_recomm_close = 0x7f070023;
        public static final int ssdk_recomm_download = 0x7f070019;
        public static final int ssdk_recomm_friends_sharing = 0x7f07001b;
        public static final int ssdk_recomm_share_before_date = 0x7f07001f;
        public static final int ssdk_recomm_share_before_hour = 0x7f07001e;
        public static final int ssdk_recomm_share_before_minute = 0x7f07001d;
        public static final int ssdk_recomm_share_before_second = 0x7f07001c;
        public static final int ssdk_recomm_share_completed = 0x7f070026;
        public static final int ssdk_recomm_share_failed = 0x7f070027;
        public static final int ssdk_recomm_share_msg_link = 0x7f070021;
        public static final int ssdk_recomm_share_share_to_another_plats = 0x7f070017;
        public static final int ssdk_recomm_share_to = 0x7f070020;
        public static final int ssdk_recomm_today_news = 0x7f070022;
        public static final int ssdk_recomm_view_count = 0x7f07001a;
        public static final int ssdk_recomm_webpage_def_title = 0x7f070025;
        public static final int tencentweibo = 0x7f070039;
        public static final int tumblr = 0x7f070050;
        public static final int twitter = 0x7f07003f;
        public static final int use_login_button = 0x7f07006e;
        public static final int viewpager_indicator = 0x7f070072;
        public static final int vkontakte = 0x7f070052;
        public static final int website = 0x7f070029;
        public static final int wechat = 0x7f07003b;
        public static final int wechat_client_inavailable = 0x7f07002b;
        public static final int wechatfavorite = 0x7f07003d;
        public static final int wechatmoments = 0x7f07003c;
        public static final int weibo_oauth_regiseter = 0x7f070028;
        public static final int weibo_upload_content = 0x7f07002a;
        public static final int whatsapp = 0x7f07005b;
        public static final int whatsapp_client_inavailable = 0x7f070034;
        public static final int yixin = 0x7f070054;
        public static final int yixin_client_inavailable = 0x7f070030;
        public static final int yixinmoments = 0x7f070055;
        public static final int youdao = 0x7f070048;

    }

    public static final class style {

        public static final int AnimationPreview = 0x7f090004;
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
        public static final int MMTabButton = 0x7f090002;
        public static final int mProgress_circle = 0x7f090003;
        public static final int roomRatingBar = 0x7f090005;
    }

    public static final class styleable {
        public static final int[] PullToRefresh = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
