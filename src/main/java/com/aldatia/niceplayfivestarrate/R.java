package com.aldatia.niceplayfivestarrate;

public final class R {
    public static final class color {
        public static final int colorAccent = 0x7f070040;
        public static final int colorPrimary = 0x7f070041;
        public static final int colorPrimaryDark = 0x7f070042;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f08004b;
        public static final int activity_vertical_margin = 0x7f08004c;
    }

    public static final class drawable {
        public static final int b_np_fivestar_bg = 0x7f02004e;
        public static final int b_np_fivestar_cancel = 0x7f02004f;
        public static final int b_np_fivestar_et = 0x7f020050;
        public static final int b_np_fivestar_radiobtn = 0x7f020051;
        public static final int b_np_fivestar_radiobtn_press = 0x7f020052;
        public static final int b_np_fivestar_submit = 0x7f020053;
        public static final int b_np_fivestar_titlebar = 0x7f020054;
        public static final int b_np_fivestar_unsubmit = 0x7f020055;
        public static final int np_radio_btn_selector = 0x7f020098;
        public static final int w_np_fivestar_bg = 0x7f0200f6;
        public static final int w_np_fivestar_cancel = 0x7f0200f7;
        public static final int w_np_fivestar_et = 0x7f0200f8;
        public static final int w_np_fivestar_radiobtn = 0x7f0200f9;
        public static final int w_np_fivestar_radiobtn_press = 0x7f0200fa;
        public static final int w_np_fivestar_submit = 0x7f0200fb;
        public static final int w_np_fivestar_titlebar = 0x7f0200fc;
        public static final int w_np_fivestar_unsubmit = 0x7f0200fd;
        public static final int y_np_fivestar_bg = 0x7f020101;
        public static final int y_np_fivestar_cancel = 0x7f020102;
        public static final int y_np_fivestar_et = 0x7f020103;
        public static final int y_np_fivestar_radiobtn = 0x7f020104;
        public static final int y_np_fivestar_radiobtn_press = 0x7f020105;
        public static final int y_np_fivestar_submit = 0x7f020106;
        public static final int y_np_fivestar_titlebar = 0x7f020107;
        public static final int y_np_fivestar_unsubmit = 0x7f020108;
    }

    public static final class string {
        public static final int fivestar_edittext_hint = 0x7f0b0088;
        public static final int fivestar_option_five = 0x7f0b0089;
        public static final int fivestar_option_four = 0x7f0b008a;
        public static final int fivestar_option_one = 0x7f0b008b;
        public static final int fivestar_option_three = 0x7f0b008c;
        public static final int fivestar_option_two = 0x7f0b008d;
    }
}
