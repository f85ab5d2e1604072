package com.calnelor.vfcode;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int vf333 = 2131034381;
        public static final int vf3B4147 = 2131034382;
        public static final int vf51c024 = 2131034383;
        public static final int vffa5e59 = 2131034384;
        public static final int vftran = 2131034385;
        public static final int vfwhite = 2131034386;

        private color() {
        }
    }

    public static final class drawable {
        public static final int vfbg_default = 2131165482;
        public static final int vfdot_bg = 2131165483;
        public static final int vfdrag_btn_error = 2131165484;
        public static final int vfdrag_btn_n = 2131165485;
        public static final int vfdrag_btn_success = 2131165486;
        public static final int vfdrag_error = 2131165487;
        public static final int vfdrag_flash = 2131165488;
        public static final int vfdrag_seek_progress = 2131165489;
        public static final int vfdrag_seek_progress_fail = 2131165490;
        public static final int vfdrag_seek_progress_success = 2131165491;
        public static final int vfdrag_seek_thumb = 2131165492;
        public static final int vfdrag_success = 2131165493;
        public static final int vfet_delete = 2131165494;
        public static final int vfgreen_14 = 2131165495;
        public static final int vfgrey_14 = 2131165496;
        public static final int vficon_refresh = 2131165497;
        public static final int vfred_14 = 2131165498;
        public static final int vfselector_btn_bg = 2131165499;
        public static final int vfshape_btn_bg_press = 2131165500;
        public static final int vfshape_btn_bg_unpress = 2131165501;
        public static final int vfshape_dot_bg = 2131165502;
        public static final int vfshape_et_bg = 2131165503;
        public static final int vftoast_dialog_bg = 2131165504;
        public static final int vfwhite_2 = 2131165505;
        public static final int vfword_res_error = 2131165506;
        public static final int vfword_res_success = 2131165507;

        private drawable() {
        }
    }

    public static final class id {
        public static final int card_cover = 2131230837;
        public static final int dragView = 2131230934;
        public static final int drag_fl_content = 2131230935;
        public static final int drag_iv_block = 2131230936;
        public static final int drag_iv_cover = 2131230937;
        public static final int drag_sb = 2131230938;
        public static final int drag_tv_tips = 2131230939;
        public static final int drag_tv_tips2 = 2131230940;
        public static final int drag_v_flash = 2131230941;
        public static final int iv_block_res = 2131231005;
        public static final int iv_delete = 2131231007;
        public static final int iv_refresh = 2131231008;
        public static final int iv_result = 2131231009;
        public static final int ll_block_res = 2131231023;
        public static final int ll_result = 2131231024;
        public static final int message = 2131231033;
        public static final int rl_pb = 2131231135;
        public static final int rl_pb_word = 2131231136;
        public static final int tv_block_res = 2131231249;
        public static final int tv_result = 2131231258;
        public static final int wordView = 2131231347;
        public static final int word_fl_content = 2131231348;
        public static final int word_iv_cover = 2131231349;

        private id() {
        }
    }

    public static final class layout {
        public static final int vfcustom_toast = 2131427518;
        public static final int vfdialog_block = 2131427519;
        public static final int vfdialog_word_captcha = 2131427520;
        public static final int vfdrag_view = 2131427521;
        public static final int vfword_view = 2131427522;

        private layout() {
        }
    }

    public static final class string {
        public static final int vf_drag_tv_tip = 2131689693;
        public static final int vf_drag_tv_tip2 = 2131689694;
        public static final int vf_error = 2131689695;
        public static final int vf_loading = 2131689696;
        public static final int vf_pintu_error_tip = 2131689697;
        public static final int vf_success = 2131689698;
        public static final int vfblock_failed = 2131689699;
        public static final int vfblock_success = 2131689700;
        public static final int vfdialog_title = 2131689701;
        public static final int vfkuohao = 2131689702;
        public static final int vfload_error_refresh = 2131689703;
        public static final int vfnet_error = 2131689704;
        public static final int vfpinyu_success_tip = 2131689705;
        public static final int vfplease_click_next = 2131689706;

        private string() {
        }
    }

    public static final class style {
        public static final int vfbaseDialog = 2131756070;

        private style() {
        }
    }
}
