package com.jalnerix.train;

public final class R {
    public static final class anim {
        public static final int alpha_0_to_1 = 0x7f040000;
        public static final int alpha_1_to_0 = 0x7f040001;
        public static final int fg_in_from_left = 0x7f040002;
        public static final int fg_in_from_right = 0x7f040003;
        public static final int fg_out_to_left = 0x7f040004;
        public static final int fg_out_to_right = 0x7f040005;
        public static final int rotate_0_to_360 = 0x7f040006;
        public static final int welcome = 0x7f040007;
    }
    public static final class array {
        public static final int ap=0x7f070001;
        public static final int age=0x7f070003;
        public static final int career=0x7f070004;
        public static final int gender=0x7f070005;
        public static final int not_allow_word=0x7f070000;
        public static final int week=0x7f070002;
    }
    public static final class attr {
        public static final int border_color = 0x7f010001;
        public static final int border_width = 0x7f010000;
    }
    public static final class color {
/** CSS "aliceblue" color
         */
        public static final int aliceblue = 0x7f050033;
/** CSS "antiquewhite" color
         */
        public static final int antiquewhite = 0x7f050029;
/** CSS "aqua" color
         */
        public static final int aqua = 0x7f050089;
/** CSS "aquamarine" color
         */
        public static final int aquamarine = 0x7f05006a;
/** CSS "azure" color
         */
        public static final int azure = 0x7f050031;
/** CSS "beige" color
         */
        public static final int beige = 0x7f05002e;
/** CSS "bisque" color
         */
        public static final int bisque = 0x7f050014;
/** CSS "black" color
         */
        public static final int black = 0x7f050098;
/** CSS "blanchedalmond" color
         */
        public static final int blanchedalmond = 0x7f050012;
/** CSS "blue" color
         */
        public static final int blue = 0x7f050094;
/** CSS "blueviolet" color
         */
        public static final int blueviolet = 0x7f050062;
/** CSS "brown" color
         */
        public static final int brown = 0x7f050057;
/** CSS "burlywood" color
         */
        public static final int burlywood = 0x7f05003b;
        public static final int button_pressed_color = 0x7f050002;
/** CSS "cadetblue" color
         */
        public static final int cadetblue = 0x7f050078;
        public static final int candyblue = 0x7f05009c;
        public static final int candygreen = 0x7f05009e;
        public static final int candyyellow = 0x7f05009d;
/** CSS "chartreuse" color
         */
        public static final int chartreuse = 0x7f05006b;
/** CSS "chocolate" color
         */
        public static final int chocolate = 0x7f050046;
/** CSS "coral" color
         */
        public static final int coral = 0x7f05001e;
/** CSS "cornflowerblue" color
         */
        public static final int cornflowerblue = 0x7f050077;
/** CSS "cornsilk" color
         */
        public static final int cornsilk = 0x7f05000e;
/** CSS "crimson" color
         */
        public static final int crimson = 0x7f05003e;
/** CSS "cyan" color
         */
        public static final int cyan = 0x7f05008a;
/** CSS "darkblue" color
         */
        public static final int darkblue = 0x7f050096;
/** CSS "darkcyan" color
         */
        public static final int darkcyan = 0x7f050090;
/** CSS "darkgoldenrod" color
         */
        public static final int darkgoldenrod = 0x7f05004e;
/** CSS "darkgray" color
         */
        public static final int darkgray = 0x7f050055;
/** CSS "darkgreen" color
         */
        public static final int darkgreen = 0x7f050093;
/** CSS "darkgrey" color
         */
        public static final int darkgrey = 0x7f050056;
/** CSS "darkkhaki" color
         */
        public static final int darkkhaki = 0x7f05004b;
/** CSS "darkmagenta" color
         */
        public static final int darkmagenta = 0x7f050060;
/** CSS "darkolivegreen" color
         */
        public static final int darkolivegreen = 0x7f050079;
/** CSS "darkorange" color
         */
        public static final int darkorange = 0x7f05001d;
/** CSS "darkorchid" color
         */
        public static final int darkorchid = 0x7f050059;
/** CSS "darkred" color
         */
        public static final int darkred = 0x7f050061;
/** CSS "darksalmon" color
         */
        public static final int darksalmon = 0x7f050038;
/** CSS "darkseagreen" color
         */
        public static final int darkseagreen = 0x7f05005e;
/** CSS "darkslateblue" color
         */
        public static final int darkslateblue = 0x7f05007c;
/** CSS "darkslategray" color
         */
        public static final int darkslategray = 0x7f050082;
/** CSS "darkslategrey" color
         */
        public static final int darkslategrey = 0x7f050083;
/** CSS "darkturquoise" color
         */
        public static final int darkturquoise = 0x7f05008e;
/** CSS "darkviolet" color
         */
        public static final int darkviolet = 0x7f05005b;
/** CSS "deeppink" color
         */
        public static final int deeppink = 0x7f050022;
/** CSS "deepskyblue" color
         */
        public static final int deepskyblue = 0x7f05008f;
        public static final int default_gray = 0x7f0500ad;
/** CSS "dimgray" color
         */
        public static final int dimgray = 0x7f050074;
/** CSS "dimgrey" color
         */
        public static final int dimgrey = 0x7f050075;
/** CSS "dodgerblue" color
         */
        public static final int dodgerblue = 0x7f050087;
        public static final int down_blue = 0x7f0500a1;
/** CSS "firebrick" color
         */
        public static final int firebrick = 0x7f05004f;
/** CSS "floralwhite" color
         */
        public static final int floralwhite = 0x7f05000c;
/** CSS "forestgreen" color
         */
        public static final int forestgreen = 0x7f050085;
/** CSS "fuchsia" color
         */
        public static final int fuchsia = 0x7f050023;
/** CSS "gainsboro" color
         */
        public static final int gainsboro = 0x7f05003d;
/** CSS "ghostwhite" color
         */
        public static final int ghostwhite = 0x7f05002b;
/** CSS "gold" color
         */
        public static final int gold = 0x7f050018;
/** CSS "goldenrod" color
         */
        public static final int goldenrod = 0x7f050040;
/** CSS "gray" color
         */
        public static final int gray = 0x7f050065;
/** CSS "green" color
         */
        public static final int green = 0x7f050092;
/** CSS "greenyellow" color
         */
        public static final int greenyellow = 0x7f050053;
/** CSS "grey" color
         */
        public static final int grey = 0x7f050066;
        public static final int his_green = 0x7f05009a;
/** CSS "honeydew" color
         */
        public static final int honeydew = 0x7f050032;
/** CSS "hotpink" color
         */
        public static final int hotpink = 0x7f05001f;
/** CSS "indianred" color
         */
        public static final int indianred = 0x7f050048;
/** CSS "indigo" color
         */
        public static final int indigo = 0x7f05007a;
/** CSS "ivory" color
         */
        public static final int ivory = 0x7f050008;
/** CSS "khaki" color
         */
        public static final int khaki = 0x7f050034;
/** CSS "lavender" color
         */
        public static final int lavender = 0x7f050039;
/** CSS "lavenderblush" color
         */
        public static final int lavenderblush = 0x7f050010;
/** CSS "lawngreen" color
         */
        public static final int lawngreen = 0x7f05006c;
/** CSS "lemonchiffon" color
         */
        public static final int lemonchiffon = 0x7f05000d;
/** CSS "lightblue" color
         */
        public static final int lightblue = 0x7f050054;
/** CSS "lightcoral" color
         */
        public static final int lightcoral = 0x7f050035;
/** CSS "lightcyan" color
         */
        public static final int lightcyan = 0x7f05003a;
/** CSS "lightgoldenrodyellow" color
         */
        public static final int lightgoldenrodyellow = 0x7f050027;
/** CSS "lightgray" color
         */
        public static final int lightgray = 0x7f050043;
/** CSS "lightgreen" color
         */
        public static final int lightgreen = 0x7f05005d;
/** CSS "lightgrey" color
         */
        public static final int lightgrey = 0x7f050044;
/** CSS "lightpink" color
         */
        public static final int lightpink = 0x7f05001a;
/** CSS "lightsalmon" color
         */
        public static final int lightsalmon = 0x7f05001c;
/** CSS "lightseagreen" color
         */
        public static final int lightseagreen = 0x7f050086;
/** CSS "lightskyblue" color
         */
        public static final int lightskyblue = 0x7f050063;
/** CSS "lightslategray" color
         */
        public static final int lightslategray = 0x7f05006e;
/** CSS "lightslategrey" color
         */
        public static final int lightslategrey = 0x7f05006f;
/** CSS "lightsteelblue" color
         */
        public static final int lightsteelblue = 0x7f050051;
/** CSS "lightyellow" color
         */
        public static final int lightyellow = 0x7f050009;
/** CSS "lime" color
         */
        public static final int lime = 0x7f05008c;
/** CSS "limegreen" color
         */
        public static final int limegreen = 0x7f050081;
/** CSS "linen" color
         */
        public static final int linen = 0x7f050028;
/** CSS "magenta" color
         */
        public static final int magenta = 0x7f050024;
        public static final int main_color = 0x7f050004;
        public static final int main_gray = 0x7f05009b;
/** CSS "maroon" color
         */
        public static final int maroon = 0x7f050069;
/** CSS "mediumaquamarine" color
         */
        public static final int mediumaquamarine = 0x7f050076;
/** CSS "mediumblue" color
         */
        public static final int mediumblue = 0x7f050095;
/** CSS "mediumorchid" color
         */
        public static final int mediumorchid = 0x7f05004d;
/** CSS "mediumpurple" color
         */
        public static final int mediumpurple = 0x7f05005c;
/** CSS "mediumseagreen" color
         */
        public static final int mediumseagreen = 0x7f050080;
/** CSS "mediumslateblue" color
         */
        public static final int mediumslateblue = 0x7f05006d;
/** CSS "mediumspringgreen" color
         */
        public static final int mediumspringgreen = 0x7f05008d;
/** CSS "mediumturquoise" color
         */
        public static final int mediumturquoise = 0x7f05007b;
/** CSS "mediumvioletred" color
         */
        public static final int mediumvioletred = 0x7f050049;
/** CSS "midnightblue" color
         */
        public static final int midnightblue = 0x7f050088;
/** CSS "mintcream" color
         */
        public static final int mintcream = 0x7f05002c;
/** CSS "mistyrose" color
         */
        public static final int mistyrose = 0x7f050013;
/** CSS "moccasin" color
         */
        public static final int moccasin = 0x7f050015;
/** CSS "navajowhite" color
         */
        public static final int navajowhite = 0x7f050016;
/** CSS "navy" color
         */
        public static final int navy = 0x7f050097;
        public static final int noticedetail_button = 0x7f050007;
/** CSS "oldlace" color
         */
        public static final int oldlace = 0x7f050026;
/** CSS "olive" color
         */
        public static final int olive = 0x7f050067;
/** CSS "olivedrab" color
         */
        public static final int olivedrab = 0x7f050072;
/** CSS "orange" color
         */
        public static final int orange = 0x7f05001b;
/** CSS "orangered" color
         */
        public static final int orangered = 0x7f050021;
/** CSS "orchid" color
         */
        public static final int orchid = 0x7f050041;
/** CSS "palegoldenrod" color
         */
        public static final int palegoldenrod = 0x7f050036;
/** CSS "palegreen" color
         */
        public static final int palegreen = 0x7f05005a;
/** CSS "paleturquoise" color
         */
        public static final int paleturquoise = 0x7f050052;
/** CSS "palevioletred" color
         */
        public static final int palevioletred = 0x7f05003f;
/** CSS "papayawhip" color
         */
        public static final int papayawhip = 0x7f050011;
/** CSS "peachpuff" color
         */
        public static final int peachpuff = 0x7f050017;
/** CSS "peru" color
         */
        public static final int peru = 0x7f050047;
/** CSS "pink" color
         */
        public static final int pink = 0x7f050019;
/** CSS "plum" color
         */
        public static final int plum = 0x7f05003c;
/** CSS "powderblue" color
         */
        public static final int powderblue = 0x7f050050;
        public static final int psa_gray_bg = 0x7f0500a3;
        public static final int psa_gray_division = 0x7f0500a5;
        public static final int psa_gray_text = 0x7f0500a4;
/** CSS "purple" color
         */
        public static final int purple = 0x7f050068;
/** CSS "red" color
         */
        public static final int red = 0x7f050025;
/** CSS "rosybrown" color
         */
        public static final int rosybrown = 0x7f05004c;
/** CSS "royalblue" color
         */
        public static final int royalblue = 0x7f05007e;
/** CSS "saddlebrown" color
         */
        public static final int saddlebrown = 0x7f05005f;
/** CSS "salmon" color
         */
        public static final int salmon = 0x7f05002a;
/** CSS "sandybrown" color
         */
        public static final int sandybrown = 0x7f050030;
/** CSS "seagreen" color
         */
        public static final int seagreen = 0x7f050084;
/** CSS "seashell" color
         */
        public static final int seashell = 0x7f05000f;
        public static final int setdistance_yellow = 0x7f0500a2;
/** CSS "sienna" color
         */
        public static final int sienna = 0x7f050058;
/** CSS "silver" color
         */
        public static final int silver = 0x7f05004a;
/** CSS "skyblue" color
         */
        public static final int skyblue = 0x7f050064;
/** CSS "slateblue" color
         */
        public static final int slateblue = 0x7f050073;
/** CSS "slategray" color
         */
        public static final int slategray = 0x7f050070;
/** CSS "slategrey" color
         */
        public static final int slategrey = 0x7f050071;
/** CSS "snow" color
         */
        public static final int snow = 0x7f05000b;
/** CSS "springgreen" color
         */
        public static final int springgreen = 0x7f05008b;
/** CSS "steelblue" color
         */
        public static final int steelblue = 0x7f05007d;
        public static final int sys_blue = 0x7f050099;
/** CSS "tan" color
         */
        public static final int tan = 0x7f050045;
/** CSS "teal" color
         */
        public static final int teal = 0x7f050091;
        public static final int text_color_1 = 0x7f050005;
/** CSS "thistle" color
         */
        public static final int thistle = 0x7f050042;
        public static final int ticket_pressed_false = 0x7f050001;
        public static final int ticket_pressed_true = 0x7f050000;
        public static final int titlegray = 0x7f0500a0;
/** CSS "tomato" color
         */
        public static final int tomato = 0x7f050020;
        public static final int train_back = 0x7f0500af;
        public static final int train_bg_white = 0x7f0500aa;
        public static final int train_click_gray = 0x7f0500ac;
        public static final int train_line_gray_little = 0x7f0500ae;
        public static final int train_line_green = 0x7f0500b0;
        public static final int train_shadow = 0x7f0500ab;
        public static final int train_text_black = 0x7f0500a7;
        public static final int train_text_gray = 0x7f0500a8;
        public static final int train_text_pupple = 0x7f0500a9;
/** CSS "transparent" color
         */
        public static final int transparent = 0x7f05009f;
/** CSS "turquoise" color
         */
        public static final int turquoise = 0x7f05007f;
/** CSS "violet" color
         */
        public static final int violet = 0x7f050037;
        public static final int weather_lay_color = 0x7f050003;
/** CSS "wheat" color
         */
        public static final int wheat = 0x7f05002f;
/** CSS "white" color
         */
        public static final int white = 0x7f050006;
/** CSS "whitesmoke" color
         */
        public static final int whitesmoke = 0x7f05002d;
/** CSS "yellow" color
         */
        public static final int yellow = 0x7f05000a;
        public static final int yellow_line_choose_type = 0x7f0500a6;
    }
    public static final class dimen {
        public static final int margin_common = 0x7f060000;
        public static final int activity_horizontal_margin = 0x7f060001;
        public static final int activity_vertical_margin = 0x7f060002;
        public static final int height_main_activity_title = 0x7f060003;
        public static final int marginBottom_guide_button = 0x7f060004;
        public static final int marginBottom_findpsd_button = 0x7f060005;
        public static final int height_line = 0x7f060006;
        public static final int edittext_marginLeft = 0x7f060008;
        public static final int logdin_layout_margin = 0x7f060007;
        public static final int text_size = 0x7f06000a;
        public static final int weather_layout_margin = 0x7f060009;
        public static final int login_layout_marginTop = 0x7f06000b;
        public static final int login_layout_marginLeft_and_marginRight = 0x7f06000c;
        public static final int login_layout_height = 0x7f06000d;
        public static final int widget_height = 0x7f06000e;
        public static final int height_line_detal_list = 0x7f06000f;
        public static final int textsize_edit = 0x7f060010;
        public static final int height_line_info = 0x7f060012;
        public static final int margin_line_preview_text = 0x7f060011;
        public static final int margin_text_line_choose = 0x7f060013;
        public static final int height_line_his_list = 0x7f060018;
        public static final int dialog_text_height = 0x7f060014;
        public static final int dialog_textview_textsize = 0x7f060015;
        public static final int dialog_button_textsize = 0x7f060016;
        public static final int height_notice_all_list = 0x7f060017;
        public static final int person_title_height = 0x7f060019;
        public static final int person_lay_height = 0x7f06001d;
        public static final int person_lay_margin = 0x7f06001a;
        public static final int person_lay_margin_ = 0x7f06001b;
        public static final int person_textView_marginLeft = 0x7f06001c;
        public static final int person_login_button_textSize = 0x7f06001e;
        public static final int person_login_textView_textSize = 0x7f06001f;
        public static final int person_login_userName_textSize = 0x7f060020;
        public static final int person_login_register_button_height = 0x7f060021;
        public static final int register_lay_marginTop = 0x7f060022;
        public static final int register_lay_width = 0x7f060023;
        public static final int register_lay_margin = 0x7f060024;
        public static final int line_plan_head_height = 0x7f060025;
        public static final int line_plan_head_input_width = 0x7f060026;
        public static final int line_plan_head_input_height = 0x7f060027;
        public static final int line_plan_head_input_margin = 0x7f060028;
        public static final int spinner_image_marginLeft = 0x7f060029;
        public static final int icon_user_height_width = 0x7f06002a;
        public static final int icon_select_height_width = 0x7f06002b;
        public static final int icon_height_width = 0x7f06002c;
        public static final int icon_item_height_width = 0x7f06002d;
        public static final int icon_gridview_margin = 0x7f06002e;
        public static final int icon_gridview_horizontalSpacing = 0x7f06002f;
        public static final int icon_gridview_verticalSpacing = 0x7f060030;
        public static final int weather_temp_layout_height = 0x7f060031;
        public static final int weather_uv_and_wind_height = 0x7f060032;
        public static final int weather_text_layout_height = 0x7f060033;
        public static final int weather_textsize_today = 0x7f060034;
        public static final int weather_textsize_big = 0x7f060035;
        public static final int weather_textsize_small = 0x7f060036;
        public static final int weather_other_height = 0x7f060037;
        public static final int weather_bottom = 0x7f060038;
        public static final int weather_marginLeft_and_marginRight = 0x7f060039;
        public static final int weather_text_padding = 0x7f06003a;
    }
    public static final class drawable {
        public static final int add = 0x7f020000;
        public static final int announce = 0x7f020001;
        public static final int announcedown = 0x7f020002;
        public static final int arrive = 0x7f020003;
        public static final int arriving = 0x7f020004;
        public static final int back = 0x7f020005;
        public static final int backhover = 0x7f020006;
        public static final int big = 0x7f020007;
        public static final int blackdialog = 0x7f020008;
        public static final int buyticket = 0x7f020009;
        public static final int c = 0x7f02000a;
        public static final int clickdown = 0x7f02000b;
        public static final int clickup = 0x7f02000c;
        public static final int collect = 0x7f02000d;
        public static final int collectdown = 0x7f02000e;
        public static final int coordinate = 0x7f02000f;
        public static final int corporation = 0x7f020010;
        public static final int cy_adress = 0x7f020011;
        public static final int daohang = 0x7f020012;
        public static final int daohangdown = 0x7f020013;
        public static final int daohanging = 0x7f020014;
        public static final int daohanginit = 0x7f020015;
        public static final int defaulthead = 0x7f020016;
        public static final int delete = 0x7f020017;
        public static final int dialog_bg = 0x7f020018;
        public static final int dialogbackground = 0x7f020019;
        public static final int dingwei = 0x7f02001a;
        public static final int dingweidown = 0x7f02001b;
        public static final int email = 0x7f02001c;
        public static final int end = 0x7f02001d;
        public static final int endpoint = 0x7f02001e;
        public static final int eterror = 0x7f02001f;
        public static final int family = 0x7f020020;
        public static final int go = 0x7f020021;
        public static final int home = 0x7f020022;
        public static final int home_07 = 0x7f020023;
        public static final int homedown = 0x7f020024;
        public static final int hoverstation = 0x7f020025;
        public static final int ic_launcher = 0x7f020026;
        public static final int icon = 0x7f020027;
        public static final int icon_border = 0x7f020028;
        public static final int icon_marka = 0x7f020029;
        public static final int identifying_code = 0x7f02002a;
        public static final int jianbian = 0x7f02002b;
        public static final int jianbian2 = 0x7f02002c;
        public static final int jingdian = 0x7f02002d;
        public static final int lg_baoyu = 0x7f02002e;
        public static final int lg_bingbao = 0x7f02002f;
        public static final int lg_dayu = 0x7f020030;
        public static final int lg_duoyun = 0x7f020031;
        public static final int lg_leizhenyu = 0x7f020032;
        public static final int lg_qing = 0x7f020033;
        public static final int lg_shachenbao = 0x7f020034;
        public static final int lg_wu = 0x7f020035;
        public static final int lg_xiaoyu = 0x7f020036;
        public static final int lg_xue = 0x7f020037;
        public static final int lg_yin = 0x7f020038;
        public static final int lg_zhongyu = 0x7f020039;
        public static final int line = 0x7f02003a;
        public static final int linedown = 0x7f02003b;
        public static final int list = 0x7f02003c;
        public static final int loc = 0x7f02003d;
        public static final int location = 0x7f02003e;
        public static final int locdown = 0x7f02003f;
        public static final int login_bg = 0x7f020040;
        public static final int man = 0x7f020041;
        public static final int map_test = 0x7f020042;
        public static final int map_test4 = 0x7f020043;
        public static final int menubg = 0x7f020044;
        public static final int mid1 = 0x7f020045;
        public static final int mid2 = 0x7f020046;
        public static final int mine = 0x7f020047;
        public static final int minedown = 0x7f020048;
        public static final int minus = 0x7f020049;
        public static final int minusdown = 0x7f02004a;
        public static final int neterror = 0x7f02004b;
        public static final int notarrive = 0x7f02004c;
        public static final int occupation = 0x7f02004d;
        public static final int or = 0x7f02004e;
        public static final int pass = 0x7f02004f;
        public static final int phone = 0x7f020050;
        public static final int plus = 0x7f020051;
        public static final int plusdown = 0x7f020052;
        public static final int progress = 0x7f020053;
        public static final int progressbar = 0x7f020054;
        public static final int refresh = 0x7f020055;
        public static final int remind = 0x7f020056;
        public static final int reminddown = 0x7f020057;
        public static final int search = 0x7f020058;
        public static final int selector_button = 0x7f020059;
        public static final int selector_button_back = 0x7f02005a;
        public static final int selector_button_dialog = 0x7f02005b;
        public static final int selector_button_locate = 0x7f02005c;
        public static final int selector_button_navi = 0x7f02005d;
        public static final int selector_button_text = 0x7f02005e;
        public static final int selector_icon = 0x7f02005f;
        public static final int selector_layout_common = 0x7f020060;
        public static final int selector_layout_to_linedetail = 0x7f020061;
        public static final int selector_login_edittext = 0x7f020062;
        public static final int selector_login_register_button = 0x7f020063;
        public static final int selector_mainactivity_line = 0x7f020064;
        public static final int selector_mainactivity_main = 0x7f020065;
        public static final int selector_mainactivity_notice = 0x7f020066;
        public static final int selector_mainactivity_pc = 0x7f020067;
        public static final int selector_ticket = 0x7f020068;
        public static final int selector_tickets_buy_minus = 0x7f020069;
        public static final int selector_tickets_buy_plus = 0x7f02006a;
        public static final int sethead = 0x7f02006b;
        public static final int setheadmark_03 = 0x7f02006c;
        public static final int sex = 0x7f02006d;
        public static final int shangpu = 0x7f02006e;
        public static final int shape_button = 0x7f02006f;
        public static final int shape_button_pressed = 0x7f020070;
        public static final int shape_common_round = 0x7f020071;
        public static final int shape_icon = 0x7f020072;
        public static final int shape_inputdialog = 0x7f020073;
        public static final int shape_inputdialog_edittext = 0x7f020074;
        public static final int shape_line_choose_type = 0x7f020075;
        public static final int shape_login_edittext = 0x7f020076;
        public static final int shape_login_register_button = 0x7f020077;
        public static final int shape_login_register_button_pressed = 0x7f020078;
        public static final int shape_notice_comment = 0x7f020079;
        public static final int shape_order_number = 0x7f02007a;
        public static final int shape_progressdialog = 0x7f02007b;
        public static final int shuangxiang = 0x7f02007c;
        public static final int sline = 0x7f02007d;
        public static final int sm_baoyu = 0x7f02007e;
        public static final int sm_bingbao = 0x7f02007f;
        public static final int sm_dayu = 0x7f020080;
        public static final int sm_duoyun = 0x7f020081;
        public static final int sm_leizhenyu = 0x7f020082;
        public static final int sm_qing = 0x7f020083;
        public static final int sm_shachenbao = 0x7f020084;
        public static final int sm_wu = 0x7f020085;
        public static final int sm_xiaoyu = 0x7f020086;
        public static final int sm_xue = 0x7f020087;
        public static final int sm_yin = 0x7f020088;
        public static final int sm_zhongyu = 0x7f020089;
        public static final int start = 0x7f02008a;
        public static final int startpoint = 0x7f02008b;
        public static final int station = 0x7f02008c;
        public static final int stationdown = 0x7f02008d;
        public static final int stationpoint = 0x7f02008e;
        public static final int switch_bottom = 0x7f02008f;
        public static final int switch_btn = 0x7f020090;
        public static final int switch_btn_pressed = 0x7f020091;
        public static final int switch_frame = 0x7f020092;
        public static final int switch_mask = 0x7f020093;
        public static final int tabdown = 0x7f020094;
        public static final int to = 0x7f020095;
        public static final int txpoint_21 = 0x7f020096;
        public static final int user = 0x7f020097;
        public static final int vline = 0x7f020098;
        public static final int wa = 0x7f020099;
        public static final int wb = 0x7f02009a;
        public static final int wc = 0x7f02009b;
        public static final int wd = 0x7f02009c;
        public static final int we = 0x7f02009d;
        public static final int weatherbg = 0x7f02009e;
        public static final int weatherbg_1 = 0x7f02009f;
        public static final int welcome = 0x7f0200a0;
        public static final int welcome_1 = 0x7f0200a1;
        public static final int welcome_2 = 0x7f0200a2;
        public static final int welcome_3 = 0x7f0200a3;
        public static final int welcome_4 = 0x7f0200a4;
        public static final int xieline = 0x7f0200a5;
        public static final int xinxi = 0x7f0200a6;
        public static final int xinxidown = 0x7f0200a7;
        public static final int xuxian = 0x7f0200a8;
        public static final int zhifubao = 0x7f0200a9;
        public static final int zhixiang = 0x7f0200aa;
        public static final int zhoubian = 0x7f0200ab;
    }
    public static final class id {
        public static final int Rl_login = 0x7f0b0000;
        public static final int Rl_main = 0x7f0b0004;
        public static final int action_settings = 0x7f0b010c;
        public static final int bmapView = 0x7f0b009c;
        public static final int bt_add_num = 0x7f0b00b7;
        public static final int bt_back_main = 0x7f0b0032;
        public static final int bt_buy_ticket = 0x7f0b000a;
        public static final int bt_collect_notice = 0x7f0b000d;
        public static final int bt_commit_comment = 0x7f0b0085;
        public static final int bt_confirm_buyticket = 0x7f0b00b9;
        public static final int bt_continue_navi = 0x7f0b0030;
        public static final int bt_loacate = 0x7f0b007d;
        public static final int bt_navi_start = 0x7f0b00ac;
        public static final int bt_open_gps_n = 0x7f0b002f;
        public static final int bt_open_gps_y = 0x7f0b002e;
        public static final int bt_reconnect = 0x7f0b0011;
        public static final int bt_reduce_num = 0x7f0b00b5;
        public static final int bt_replan = 0x7f0b0031;
        public static final int bt_switch_start_end = 0x7f0b0052;
        public static final int bt_sync_notice = 0x7f0b0009;
        public static final int bt_ticket_1 = 0x7f0b00ae;
        public static final int bt_ticket_2 = 0x7f0b00af;
        public static final int bt_ticket_3 = 0x7f0b00b0;
        public static final int bt_ticket_4 = 0x7f0b00b1;
        public static final int bt_ticket_5 = 0x7f0b00b2;
        public static final int bt_ticket_6 = 0x7f0b00b3;
        public static final int bt_ticket_look_ticket = 0x7f0b0101;
        public static final int bt_to_navi = 0x7f0b007c;
        public static final int bt_to_zhifubao = 0x7f0b00ba;
        public static final int button_back = 0x7f0b0001;
        public static final int button_create_user = 0x7f0b0021;
        public static final int button_devicere = 0x7f0b001b;
        public static final int button_download_pic = 0x7f0b001d;
        public static final int button_get_planline_byname = 0x7f0b0020;
        public static final int button_get_planlinehises = 0x7f0b0023;
        public static final int button_get_shortname = 0x7f0b0024;
        public static final int button_guide = 0x7f0b0037;
        public static final int button_in_locate_close = 0x7f0b0019;
        public static final int button_in_locate_open = 0x7f0b0018;
        public static final int button_input_canel = 0x7f0b002b;
        public static final int button_input_ok = 0x7f0b002a;
        public static final int button_jump_login = 0x7f0b0079;
        public static final int button_jump_sendemail = 0x7f0b0036;
        public static final int button_login = 0x7f0b0078;
        public static final int button_refresh = 0x7f0b000e;
        public static final int button_regisiter = 0x7f0b0097;
        public static final int button_rename = 0x7f0b001a;
        public static final int button_resetpsd = 0x7f0b009a;
        public static final int button_send_email = 0x7f0b0035;
        public static final int button_set_icon_ok = 0x7f0b000c;
        public static final int button_start_off = 0x7f0b0022;
        public static final int button_switch_last_in_time = 0x7f0b000b;
        public static final int button_to_find_psd = 0x7f0b007b;
        public static final int button_to_login = 0x7f0b0088;
        public static final int button_to_register = 0x7f0b007a;
        public static final int button_to_weather = 0x7f0b0089;
        public static final int button_un_zip = 0x7f0b001c;
        public static final int button_update_app = 0x7f0b001e;
        public static final int button_update_db = 0x7f0b001f;
        public static final int cancel = 0x7f0b0026;
        public static final int confirm = 0x7f0b0025;
        public static final int editText1 = 0x7f0b0017;
        public static final int editText_end = 0x7f0b0054;
        public static final int editText_input = 0x7f0b0029;
        public static final int editText_start = 0x7f0b0053;
        public static final int edittext_phonenum = 0x7f0b0076;
        public static final int edittext_psd = 0x7f0b0077;
        public static final int et_check_code = 0x7f0b0098;
        public static final int et_email = 0x7f0b0093;
        public static final int et_newpsd = 0x7f0b0099;
        public static final int et_notice_comment = 0x7f0b0082;
        public static final int et_phone = 0x7f0b0034;
        public static final int et_psd = 0x7f0b0091;
        public static final int et_psd_again = 0x7f0b0092;
        public static final int et_ticket_num = 0x7f0b00b6;
        public static final int fragment_login = 0x7f0b0003;
        public static final int fragment_main = 0x7f0b000f;
        public static final int gridView_icon = 0x7f0b00bb;
        public static final int imageView = 0x7f0b00bd;
        public static final int imageView_1 = 0x7f0b00c6;
        public static final int imageView_2 = 0x7f0b00ca;
        public static final int imageView_3 = 0x7f0b00ce;
        public static final int imageView_4 = 0x7f0b00d2;
        public static final int imageView_5 = 0x7f0b00d6;
        public static final int imageView_company_icon = 0x7f0b005c;
        public static final int imageView_home_icon = 0x7f0b0057;
        public static final int imageView_icon = 0x7f0b0107;
        public static final int imageView_select = 0x7f0b0108;
        public static final int imageView_user_icon = 0x7f0b0086;
        public static final int image_code = 0x7f0b0027;
        public static final int image_line_detail = 0x7f0b00ea;
        public static final int image_line_whole = 0x7f0b00f2;
        public static final int image_line_whole2 = 0x7f0b003d;
        public static final int image_line_whole3 = 0x7f0b0042;
        public static final int image_map = 0x7f0b0063;
        public static final int image_user_position = 0x7f0b00e9;
        public static final int image_user_position_end = 0x7f0b0048;
        public static final int image_user_position_start = 0x7f0b0045;
        public static final int iv_around_title = 0x7f0b00da;
        public static final int iv_navi = 0x7f0b0050;
        public static final int iv_user_place_other_icon = 0x7f0b0103;
        public static final int iv_welcome = 0x7f0b0038;
        public static final int lay = 0x7f0b0055;
        public static final int lay_other_weather1 = 0x7f0b00c5;
        public static final int lay_textview = 0x7f0b00c1;
        public static final int layout_about_us = 0x7f0b008f;
        public static final int layout_com = 0x7f0b005b;
        public static final int layout_exit = 0x7f0b0090;
        public static final int layout_home = 0x7f0b0056;
        public static final int layout_my_favorite = 0x7f0b008e;
        public static final int layout_my_ticket = 0x7f0b008c;
        public static final int layout_navi = 0x7f0b004b;
        public static final int layout_receive_announcement = 0x7f0b008a;
        public static final int layout_room_locate = 0x7f0b008d;
        public static final int layout_tab_around = 0x7f0b004c;
        public static final int layout_to_buy_ticket = 0x7f0b006d;
        public static final int layout_to_linedetail = 0x7f0b006b;
        public static final int linearLayout_add_place = 0x7f0b00dc;
        public static final int linearlay_no_net = 0x7f0b0010;
        public static final int linearlay_tab_to_first_station = 0x7f0b0074;
        public static final int linearlay_tab_to_last_station = 0x7f0b0072;
        public static final int linelayout_line2 = 0x7f0b003a;
        public static final int linelayout_line3 = 0x7f0b003f;
        public static final int listView_dialog_stationList = 0x7f0b002c;
        public static final int listView_line_his = 0x7f0b0061;
        public static final int listView_stationList = 0x7f0b0062;
        public static final int listView_user_place = 0x7f0b0060;
        public static final int list_around_life = 0x7f0b004d;
        public static final int list_around_scenic = 0x7f0b004e;
        public static final int list_around_shop = 0x7f0b004f;
        public static final int list_line = 0x7f0b0039;
        public static final int list_line_choose = 0x7f0b0044;
        public static final int list_line_detail_to_first = 0x7f0b0075;
        public static final int list_line_detail_to_last = 0x7f0b0073;
        public static final int list_notice = 0x7f0b007e;
        public static final int list_station_facility = 0x7f0b00ab;
        public static final int list_ticket = 0x7f0b00ad;
        public static final int list_user_comments = 0x7f0b0084;
        public static final int listview_line_detail_planline_all_station = 0x7f0b0047;
        public static final int ll_station_detail = 0x7f0b00a7;
        public static final int progress = 0x7f0b0033;
        public static final int rb_line = 0x7f0b0014;
        public static final int rb_main = 0x7f0b0013;
        public static final int rb_notice = 0x7f0b0015;
        public static final int rb_person_center = 0x7f0b0016;
        public static final int rg = 0x7f0b0012;
        public static final int spinner_age = 0x7f0b0095;
        public static final int spinner_career = 0x7f0b0096;
        public static final int spinner_gender = 0x7f0b0094;
        public static final int switch_jpush = 0x7f0b008b;
        public static final int tab_host_around = 0x7f0b004a;
        public static final int tab_host_line_detail_time = 0x7f0b006f;
        public static final int tablerow_start_end = 0x7f0b0005;
        public static final int textView_company = 0x7f0b005e;
        public static final int textView_date = 0x7f0b00c2;
        public static final int textView_date1 = 0x7f0b00c9;
        public static final int textView_date2 = 0x7f0b00cd;
        public static final int textView_date3 = 0x7f0b00d1;
        public static final int textView_date4 = 0x7f0b00d5;
        public static final int textView_date5 = 0x7f0b00d9;
        public static final int textView_home = 0x7f0b0059;
        public static final int textView_icon_prompt = 0x7f0b00bc;
        public static final int textView_line_endStation = 0x7f0b00e5;
        public static final int textView_line_startStation = 0x7f0b00e4;
        public static final int textView_setting_company = 0x7f0b005f;
        public static final int textView_setting_home = 0x7f0b005a;
        public static final int textView_temp = 0x7f0b00be;
        public static final int textView_temp1 = 0x7f0b00c7;
        public static final int textView_temp2 = 0x7f0b00cb;
        public static final int textView_temp3 = 0x7f0b00cf;
        public static final int textView_temp4 = 0x7f0b00d3;
        public static final int textView_temp5 = 0x7f0b00d7;
        public static final int textView_textCompany = 0x7f0b005d;
        public static final int textView_textHome = 0x7f0b0058;
        public static final int textView_time = 0x7f0b00c4;
        public static final int textView_userName = 0x7f0b0087;
        public static final int textView_user_address = 0x7f0b0102;
        public static final int textView_uv = 0x7f0b00bf;
        public static final int textView_week = 0x7f0b00c3;
        public static final int textView_week1 = 0x7f0b00c8;
        public static final int textView_week2 = 0x7f0b00cc;
        public static final int textView_week3 = 0x7f0b00d0;
        public static final int textView_week4 = 0x7f0b00d4;
        public static final int textView_week5 = 0x7f0b00d8;
        public static final int textView_wind = 0x7f0b00c0;
        public static final int text_age = 0x7f0b0109;
        public static final int text_career = 0x7f0b010a;
        public static final int text_comment_context = 0x7f0b00e3;
        public static final int text_comment_time = 0x7f0b00e2;
        public static final int text_comment_userphone = 0x7f0b00e1;
        public static final int text_gender = 0x7f0b010b;
        public static final int text_line_detail_second_item = 0x7f0b00f5;
        public static final int text_line_detail_second_item_second_line = 0x7f0b00f6;
        public static final int text_line_detail_station_name = 0x7f0b00f4;
        public static final int text_line_detail_third_item = 0x7f0b00f7;
        public static final int text_line_detail_third_item_second_line = 0x7f0b00f8;
        public static final int text_line_whole_first_station = 0x7f0b00f1;
        public static final int text_line_whole_first_station2 = 0x7f0b003c;
        public static final int text_line_whole_first_station3 = 0x7f0b0041;
        public static final int text_line_whole_last_station = 0x7f0b00f3;
        public static final int text_line_whole_last_station2 = 0x7f0b003e;
        public static final int text_line_whole_last_station3 = 0x7f0b0043;
        public static final int text_line_whole_number = 0x7f0b00f0;
        public static final int text_line_whole_number2 = 0x7f0b003b;
        public static final int text_line_whole_number3 = 0x7f0b0040;
        public static final int text_notice_about = 0x7f0b00fd;
        public static final int text_notice_detail_message = 0x7f0b0081;
        public static final int text_notice_detail_time = 0x7f0b0080;
        public static final int text_notice_detail_title = 0x7f0b007f;
        public static final int text_notice_noticeid = 0x7f0b00f9;
        public static final int text_notice_readed = 0x7f0b00fb;
        public static final int text_notice_time = 0x7f0b00fc;
        public static final int text_notice_title = 0x7f0b00fa;
        public static final int text_title = 0x7f0b0002;
        public static final int tv_add_userplace_title = 0x7f0b0028;
        public static final int tv_around_about = 0x7f0b00e0;
        public static final int tv_around_name = 0x7f0b00dd;
        public static final int tv_around_out_name = 0x7f0b00df;
        public static final int tv_around_station_name = 0x7f0b00de;
        public static final int tv_around_title = 0x7f0b00db;
        public static final int tv_dialog_preview_title = 0x7f0b002d;
        public static final int tv_end_name = 0x7f0b0049;
        public static final int tv_endstation = 0x7f0b0008;
        public static final int tv_humidity = 0x7f0b00aa;
        public static final int tv_line_detail_station_id = 0x7f0b00ec;
        public static final int tv_line_detail_station_name = 0x7f0b00eb;
        public static final int tv_line_his_end_name = 0x7f0b00ee;
        public static final int tv_line_his_pic = 0x7f0b00ef;
        public static final int tv_line_his_start_name = 0x7f0b00ed;
        public static final int tv_navi = 0x7f0b0051;
        public static final int tv_notice_detail_text_people_comments = 0x7f0b0083;
        public static final int tv_planline_crowdy = 0x7f0b00e8;
        public static final int tv_planline_distance = 0x7f0b0066;
        public static final int tv_planline_endname = 0x7f0b006a;
        public static final int tv_planline_first_time = 0x7f0b0068;
        public static final int tv_planline_price = 0x7f0b0067;
        public static final int tv_planline_startname = 0x7f0b0069;
        public static final int tv_planline_station_num = 0x7f0b0065;
        public static final int tv_planline_time = 0x7f0b0064;
        public static final int tv_planline_title = 0x7f0b00e7;
        public static final int tv_planline_type = 0x7f0b00e6;
        public static final int tv_roadPlan = 0x7f0b0006;
        public static final int tv_second_item = 0x7f0b0070;
        public static final int tv_start_name = 0x7f0b0046;
        public static final int tv_startstation = 0x7f0b0007;
        public static final int tv_station_first_in_time_to_first = 0x7f0b00a5;
        public static final int tv_station_first_in_time_to_last = 0x7f0b00a0;
        public static final int tv_station_first_last_train_time_to_first = 0x7f0b00a2;
        public static final int tv_station_first_last_train_time_to_last = 0x7f0b009d;
        public static final int tv_station_first_train_time_to_first = 0x7f0b00a3;
        public static final int tv_station_first_train_time_to_last = 0x7f0b009e;
        public static final int tv_station_info = 0x7f0b00a8;
        public static final int tv_station_last_train_time_to_first = 0x7f0b00a4;
        public static final int tv_station_last_train_time_to_last = 0x7f0b009f;
        public static final int tv_station_second_in_time_to_first = 0x7f0b00a6;
        public static final int tv_station_second_in_time_to_last = 0x7f0b00a1;
        public static final int tv_temperature = 0x7f0b00a9;
        public static final int tv_text = 0x7f0b006e;
        public static final int tv_third_item = 0x7f0b0071;
        public static final int tv_ticketPrice = 0x7f0b00b4;
        public static final int tv_ticketPrice_all = 0x7f0b00b8;
        public static final int tv_ticket_number = 0x7f0b0100;
        public static final int tv_ticket_ordernumber = 0x7f0b00fe;
        public static final int tv_ticket_price = 0x7f0b00ff;
        public static final int tv_user_place_delete_other = 0x7f0b0106;
        public static final int tv_user_place_other = 0x7f0b0105;
        public static final int tv_user_place_text_other = 0x7f0b0104;
        public static final int view_between_button = 0x7f0b006c;
        public static final int webview_room_locate = 0x7f0b009b;
    }
    public static final class layout {
        public static final int activity_login = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int activity_progress_dialog = 0x7f030002;
        public static final int activity_test = 0x7f030003;
        public static final int dialog_clearhis = 0x7f030004;
        public static final int dialog_code = 0x7f030005;
        public static final int dialog_exit = 0x7f030006;
        public static final int dialog_hasupdate = 0x7f030007;
        public static final int dialog_input_station = 0x7f030008;
        public static final int dialog_line_detail = 0x7f030009;
        public static final int dialog_preview = 0x7f03000a;
        public static final int dialog_remind_will_arrive = 0x7f03000b;
        public static final int dialog_updating = 0x7f03000c;
        public static final int fragment_findpsd = 0x7f03000d;
        public static final int fragment_guide = 0x7f03000e;
        public static final int fragment_line = 0x7f03000f;
        public static final int fragment_line_choose = 0x7f030010;
        public static final int fragment_line_detail = 0x7f030011;
        public static final int fragment_line_lasttime = 0x7f030012;
        public static final int fragment_line_plan = 0x7f030013;
        public static final int fragment_line_preview = 0x7f030014;
        public static final int fragment_line_time = 0x7f030015;
        public static final int fragment_login = 0x7f030016;
        public static final int fragment_map = 0x7f030017;
        public static final int fragment_notice = 0x7f030018;
        public static final int fragment_notice_collect = 0x7f030019;
        public static final int fragment_notice_detail = 0x7f03001a;
        public static final int fragment_person = 0x7f03001b;
        public static final int fragment_register = 0x7f03001c;
        public static final int fragment_resetpsd = 0x7f03001d;
        public static final int fragment_room_locate = 0x7f03001e;
        public static final int fragment_station = 0x7f03001f;
        public static final int fragment_ticket = 0x7f030020;
        public static final int fragment_ticket_buy = 0x7f030021;
        public static final int fragment_ticket_pay = 0x7f030022;
        public static final int fragment_user_choose_pic = 0x7f030023;
        public static final int fragment_weather = 0x7f030024;
        public static final int layout_around_tab_life_title = 0x7f030025;
        public static final int layout_around_tab_scenic_title = 0x7f030026;
        public static final int layout_around_tab_shop_title = 0x7f030027;
        public static final int listitem_add_locate = 0x7f030028;
        public static final int listitem_around = 0x7f030029;
        public static final int listitem_comment = 0x7f03002a;
        public static final int listitem_line = 0x7f03002b;
        public static final int listitem_line_choose = 0x7f03002c;
        public static final int listitem_line_detail = 0x7f03002d;
        public static final int listitem_line_his = 0x7f03002e;
        public static final int listitem_line_his_clear = 0x7f03002f;
        public static final int listitem_line_whole = 0x7f030030;
        public static final int listitem_line_whole_detail = 0x7f030031;
        public static final int listitem_line_whole_detail_firstlast = 0x7f030032;
        public static final int listitem_notice_all = 0x7f030033;
        public static final int listitem_single_list = 0x7f030034;
        public static final int listitem_ticket_all = 0x7f030035;
        public static final int listitem_user_address = 0x7f030036;
        public static final int listitem_user_locate = 0x7f030037;
        public static final int listitem_usericon = 0x7f030038;
        public static final int spinner_age = 0x7f030039;
        public static final int spinner_career = 0x7f03003a;
        public static final int spinner_gender = 0x7f03003b;
    }
    public static final class menu {
        public static final int main_test = 0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f080019;
        public static final int app_name = 0x7f080018;
        public static final int button_back = 0x7f080071;
        public static final int button_buy_ticket = 0x7f08002a;
        public static final int button_clear_history = 0x7f080030;
        public static final int button_click_setting = 0x7f08002e;
        public static final int button_confirm = 0x7f080070;
        public static final int button_delete_user_place = 0x7f080031;
        public static final int button_guide = 0x7f08001c;
        public static final int button_jump_login = 0x7f08001f;
        public static final int button_login = 0x7f08001e;
        public static final int button_no = 0x7f08006f;
        public static final int button_register = 0x7f080021;
        public static final int button_resetpsd = 0x7f080023;
        public static final int button_send_commend = 0x7f080076;
        public static final int button_send_email = 0x7f080022;
        public static final int button_set_icon = 0x7f080015;
        public static final int button_start_off = 0x7f08002f;
        public static final int button_text = 0x7f08001b;
        public static final int button_to_about_us = 0x7f08002b;
        public static final int button_to_buy_ticket = 0x7f080075;
        public static final int button_to_detailline = 0x7f080074;
        public static final int button_to_exit = 0x7f08002c;
        public static final int button_to_find_psd = 0x7f080020;
        public static final int button_to_login = 0x7f08002d;
        public static final int button_to_my_favorite = 0x7f080027;
        public static final int button_to_my_ticket = 0x7f080028;
        public static final int button_to_receive_announcement = 0x7f080026;
        public static final int button_to_register = 0x7f08001d;
        public static final int button_to_room_locate = 0x7f080029;
        public static final int button_to_trainmap = 0x7f080024;
        public static final int button_to_weather = 0x7f080025;
        public static final int button_update_later = 0x7f080072;
        public static final int button_update_stop = 0x7f080032;
        public static final int button_update_yes = 0x7f080073;
        public static final int button_yes = 0x7f08006e;
        public static final int cloud = 0x7f08000f;
        public static final int cloudy = 0x7f08000d;
        public static final int current_position = 0x7f0800b5;
        public static final int default_city = 0x7f0800bf;
        public static final int degree_centigrade = 0x7f080002;
        public static final int digits = 0x7f080017;
        public static final int email_fromat = 0x7f080014;
        public static final int end = 0x7f0800b4;
        public static final int end_name_line2 = 0x7f0800ba;
        public static final int end_name_line3 = 0x7f0800bd;
        public static final int fine = 0x7f08000e;
        public static final int fog = 0x7f080012;
        public static final int hail = 0x7f080011;
        public static final int heavy_rain = 0x7f080009;
        public static final int hello_world = 0x7f08001a;
        public static final int hint_check_code = 0x7f080080;
        public static final int hint_email = 0x7f08007e;
        public static final int hint_newpsd = 0x7f080081;
        public static final int hint_phonenum = 0x7f080078;
        public static final int hint_please_write_comment = 0x7f080077;
        public static final int hint_psd = 0x7f080079;
        public static final int hint_psd_again = 0x7f08007d;
        public static final int hint_registed_phone = 0x7f08007f;
        public static final int hint_setting_psd = 0x7f08007a;
        public static final int huaian = 0x7f0800be;
        public static final int humidity = 0x7f080005;
        public static final int input_end = 0x7f0800b6;
        public static final int light_rain = 0x7f080007;
        public static final int line1_sescription = 0x7f0800b7;
        public static final int line2 = 0x7f0800b8;
        public static final int line3 = 0x7f0800bb;
        public static final int moderate_rain = 0x7f080008;
        public static final int percentage = 0x7f080003;
        public static final int progress_dialog_title = 0x7f080016;
        public static final int rain = 0x7f080006;
        public static final int rainstorm = 0x7f08000a;
        public static final int sand_storm = 0x7f080013;
        public static final int snow = 0x7f080010;
        public static final int start = 0x7f0800b3;
        public static final int start_name_line2 = 0x7f0800b9;
        public static final int start_name_line3 = 0x7f0800bc;
        public static final int station_info = 0x7f080001;
        public static final int station_info_null = 0x7f080000;
        public static final int temperature = 0x7f080004;
        public static final int text_begin_navi = 0x7f080065;
        public static final int text_changtong = 0x7f080055;
        public static final int text_clearhis = 0x7f080060;
        public static final int text_dialog_title_add_user_place = 0x7f08004b;
        public static final int text_dialog_title_setting_company = 0x7f08004d;
        public static final int text_dialog_title_setting_home = 0x7f08004c;
        public static final int text_end = 0x7f08005c;
        public static final int text_end_navi = 0x7f080066;
        public static final int text_first_coming_time = 0x7f08005a;
        public static final int text_first_time = 0x7f080043;
        public static final int text_first_train_time = 0x7f080045;
        public static final int text_has_readed = 0x7f08006b;
        public static final int text_hasupdate = 0x7f08005e;
        public static final int text_huaian = 0x7f080040;
        public static final int text_huaian_ticket = 0x7f08006d;
        public static final int text_huaiantrain = 0x7f08005f;
        public static final int text_ifclearhis = 0x7f080061;
        public static final int text_ifexit = 0x7f080063;
        public static final int text_ifupdate = 0x7f080062;
        public static final int text_in_time = 0x7f080047;
        public static final int text_kilo = 0x7f080053;
        public static final int text_last_first_train_time = 0x7f080046;
        public static final int text_line = 0x7f080037;
        public static final int text_line_choose = 0x7f08003d;
        public static final int text_line_detail = 0x7f08003f;
        public static final int text_line_name = 0x7f080041;
        public static final int text_line_plan = 0x7f08003c;
        public static final int text_line_preview = 0x7f08003e;
        public static final int text_main = 0x7f080033;
        public static final int text_minute = 0x7f080052;
        public static final int text_no_info = 0x7f080054;
        public static final int text_not_readed = 0x7f08006c;
        public static final int text_notice = 0x7f080035;
        public static final int text_notice_collect = 0x7f080036;
        public static final int text_notice_detail = 0x7f080038;
        public static final int text_people_comments = 0x7f08005d;
        public static final int text_personcenter = 0x7f08003a;
        public static final int text_price = 0x7f080059;
        public static final int text_remind = 0x7f080034;
        public static final int text_second_time = 0x7f080044;
        public static final int text_serching_gps = 0x7f080068;
        public static final int text_set_icon = 0x7f080039;
        public static final int text_start = 0x7f08005b;
        public static final int text_station = 0x7f080069;
        public static final int text_station_detail = 0x7f08003b;
        public static final int text_station_facility = 0x7f08004e;
        public static final int text_station_first_second_in_time = 0x7f08004f;
        public static final int text_station_name = 0x7f080042;
        public static final int text_tab_around_life = 0x7f080056;
        public static final int text_tab_around_scenic = 0x7f080057;
        public static final int text_tab_around_shop = 0x7f080058;
        public static final int text_to_what_direction = 0x7f080051;
        public static final int text_to_what_direction_first_last_train = 0x7f080050;
        public static final int text_updating = 0x7f080064;
        public static final int text_user_place_company = 0x7f080049;
        public static final int text_user_place_home = 0x7f080048;
        public static final int text_user_place_other = 0x7f08004a;
        public static final int text_will_arrive = 0x7f080067;
        public static final int text_yuan = 0x7f08006a;
        public static final int thundershower = 0x7f08000b;
        public static final int toast_add_userplace_wrong = 0x7f0800a0;
        public static final int toast_checkCode_error = 0x7f0800af;
        public static final int toast_checkCode_overdue = 0x7f0800ae;
        public static final int toast_failure = 0x7f08009a;
        public static final int toast_get_net = 0x7f08009b;
        public static final int toast_icon_downing = 0x7f0800a1;
        public static final int toast_input_remind = 0x7f080096;
        public static final int toast_input_wrong = 0x7f080097;
        public static final int toast_invalid_password = 0x7f0800aa;
        public static final int toast_load_sdcard = 0x7f0800a6;
        public static final int toast_mobile_phone_number_is_not_registered = 0x7f0800ad;
        public static final int toast_no_net = 0x7f08009d;
        public static final int toast_not_login = 0x7f08009c;
        public static final int toast_not_sdcard = 0x7f0800a7;
        public static final int toast_phonenum = 0x7f08007c;
        public static final int toast_psd = 0x7f08007b;
        public static final int toast_psdagain_wrong = 0x7f080098;
        public static final int toast_refresh_collect_notice = 0x7f0800b2;
        public static final int toast_request_timeout = 0x7f0800a5;
        public static final int toast_same_icon = 0x7f08009f;
        public static final int toast_same_start_end_station = 0x7f0800a2;
        public static final int toast_sd_wrong = 0x7f08009e;
        public static final int toast_startStion_equals_endStation = 0x7f0800ac;
        public static final int toast_station = 0x7f0800a4;
        public static final int toast_station_error = 0x7f0800a3;
        public static final int toast_submit_comment = 0x7f0800b1;
        public static final int toast_submit_orders = 0x7f0800b0;
        public static final int toast_success = 0x7f080099;
        public static final int toast_the_user_has_registered = 0x7f0800ab;
        public static final int toast_unable_to_connect_server = 0x7f0800a8;
        public static final int toast_user_does_not_exist = 0x7f0800a9;
        public static final int url_ask_all_notices = 0x7f080087;
        public static final int url_ask_all_station_in_time = 0x7f080089;
        public static final int url_ask_detail_notice = 0x7f080088;
        public static final int url_ask_resetpsd = 0x7f080086;
        public static final int url_ask_sendemail = 0x7f080085;
        public static final int url_ask_station_info = 0x7f08008a;
        public static final int url_check_version = 0x7f080091;
        public static final int url_device_register = 0x7f080082;
        public static final int url_download_pic = 0x7f080092;
        public static final int url_get_order = 0x7f08008e;
        public static final int url_room_locate_map = 0x7f080095;
        public static final int url_send_comments = 0x7f08008b;
        public static final int url_send_jpush_state = 0x7f080094;
        public static final int url_set_icon = 0x7f080093;
        public static final int url_sync_notice = 0x7f08008c;
        public static final int url_update_db = 0x7f08008d;
        public static final int url_user_login = 0x7f080083;
        public static final int url_user_register = 0x7f080084;
        public static final int url_weather = 0x7f08008f;
        public static final int url_weather_img = 0x7f080090;
        public static final int weather_loading = 0x7f08000c;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
        public static final int TrainInputDialog = 0x7f090003;
        public static final int TrainTheme = 0x7f090002;
    }
    public static final class styleable {
        public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
    }
}
