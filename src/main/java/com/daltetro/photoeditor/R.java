package com.daltetro.photoeditor;

public final class R {
    public static final class anim {
        public static final int bg_blur_anim=0x7f040000;
        public static final int dialog_enter_anim=0x7f040001;
        public static final int dialog_exit_anim=0x7f040002;
        public static final int file_select_anim=0x7f040003;
        public static final int levelbar_enter_anim=0x7f040004;
        public static final int levelbar_exit_anim=0x7f040005;
        public static final int try_anim=0x7f040006;
        public static final int waiting_anim=0x7f040007;
    }
    public static final class attr {
        public static final int background=0x7f010001;
        public static final int leftMenu=0x7f010002;
        public static final int leftMenuDrawableLeft=0x7f010003;
        public static final int rightMenu=0x7f010004;
        public static final int rightMenuBG=0x7f010007;
        public static final int rightMenuDrawableLeft=0x7f010005;
        public static final int rightMenuDrawableRight=0x7f010006;
        public static final int rightMenupadding=0x7f010008;
        public static final int title=0x7f010000;
    }
    public static final class color {
        public static final int black=0x7f050004;
        public static final int blue=0x7f050002;
        public static final int gray=0x7f050005;
        public static final int green=0x7f050001;
        public static final int red=0x7f050000;
        public static final int white=0x7f050003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int top_action_bar_height=0x7f060002;
    }
    public static final class drawable {
        public static final int advanced_options=0x7f020000;
        public static final int advanced_options_pressed=0x7f020001;
        public static final int back=0x7f020002;
        public static final int back_pressed=0x7f020003;
        public static final int background_black=0x7f020004;
        public static final int background_blur=0x7f020005;
        public static final int background_clear=0x7f020006;
        public static final int ball=0x7f020007;
        public static final int ball_pressed=0x7f020008;
        public static final int bar_background=0x7f020009;
        public static final int bar_background_head=0x7f02000a;
        public static final int blurbar_line=0x7f02000b;
        public static final int blurbar_thumb=0x7f02000c;
        public static final int delete=0x7f02000d;
        public static final int delete_pressed=0x7f02000e;
        public static final int go=0x7f02000f;
        public static final int go_pressed=0x7f020010;
        public static final int guidance_1=0x7f020011;
        public static final int guidance_2=0x7f020012;
        public static final int guidance_3=0x7f020013;
        public static final int guide_background=0x7f020014;
        public static final int help=0x7f020015;
        public static final int help_pressed=0x7f020016;
        public static final int ic_launcher=0x7f020017;
        public static final int line=0x7f020018;
        public static final int page=0x7f020019;
        public static final int page_now=0x7f02001a;
        public static final int save_and_share=0x7f02001b;
        public static final int save_and_share_pressed=0x7f02001c;
        public static final int select=0x7f02001d;
        public static final int select_pressed=0x7f02001e;
        public static final int selector_dialog_bg=0x7f02001f;
        public static final int start=0x7f020020;
        public static final int start_pressed=0x7f020021;
        public static final int trymode=0x7f020022;
        public static final int trymode_pressed=0x7f020023;
        public static final int waitting=0x7f020024;
    }
    public static final class id {
        public static final int Text_tip=0x7f09001b;
        public static final int after_deblur_layout=0x7f090003;
        public static final int before_deblur_layout=0x7f090007;
        public static final int deblur_level_layout=0x7f090008;
        public static final int func_layout=0x7f09001e;
        public static final int guidance_layout=0x7f09001c;
        public static final int head_layout=0x7f090000;
        public static final int image_back=0x7f090001;
        public static final int image_bg=0x7f09001d;
        public static final int image_deblur=0x7f09000d;
        public static final int image_go=0x7f090018;
        public static final int image_guidance3=0x7f090017;
        public static final int image_help=0x7f09000e;
        public static final int image_icon=0x7f09001a;
        public static final int image_photo=0x7f090006;
        public static final int image_save_and_share=0x7f090004;
        public static final int image_select=0x7f090020;
        public static final int image_setting=0x7f09000c;
        public static final int image_try=0x7f090022;
        public static final int loading_layout=0x7f090019;
        public static final int message=0x7f090026;
        public static final int page0=0x7f090014;
        public static final int page1=0x7f090015;
        public static final int page2=0x7f090016;
        public static final int seekbar_blur=0x7f090009;
        public static final int select_layout=0x7f09001f;
        public static final int share_item_icon=0x7f090024;
        public static final int share_item_name=0x7f090025;
        public static final int share_list=0x7f090023;
        public static final int text_back=0x7f090002;
        public static final int text_content=0x7f090011;
        public static final int text_heavyblur=0x7f09000a;
        public static final int text_help=0x7f09000f;
        public static final int text_lightblur=0x7f09000b;
        public static final int text_save_and_share=0x7f090005;
        public static final int text_swVersion=0x7f090012;
        public static final int text_title=0x7f090010;
        public static final int try_layout=0x7f090021;
        public static final int viewPager=0x7f090013;
    }
    public static final class layout {
        public static final int act_pressed=0x7f030000;
        public static final int advanced_pressed=0x7f030001;
        public static final int back_pressed=0x7f030002;
        public static final int deblur_ui=0x7f030003;
        public static final int delete_pressed=0x7f030004;
        public static final int dialog_help=0x7f030005;
        public static final int go_pressed=0x7f030006;
        public static final int guidance=0x7f030007;
        public static final int guidanceimage0=0x7f030008;
        public static final int guidanceimage1=0x7f030009;
        public static final int guidanceimage2=0x7f03000a;
        public static final int help_pressed=0x7f03000b;
        public static final int loading_dialog=0x7f03000c;
        public static final int select_file=0x7f03000d;
        public static final int select_pressed=0x7f03000e;
        public static final int share_dialog=0x7f03000f;
        public static final int share_item=0x7f030010;
        public static final int ss_pressed=0x7f030011;
        public static final int toast=0x7f030012;
        public static final int try_pressed=0x7f030013;
    }
    public static final class string {
        public static final int advanced=0x7f070007;
        public static final int app_name=0x7f070000;
        public static final int back=0x7f070005;
        public static final int company=0x7f07000a;
        public static final int compareHint=0x7f070013;
        public static final int deblurCompleted=0x7f070015;
        public static final int deblurFailed=0x7f070018;
        public static final int delete=0x7f070003;
        public static final int heavy_blur=0x7f07000f;
        public static final int help=0x7f070006;
        public static final int help_content=0x7f070016;
        public static final int help_title=0x7f070011;
        public static final int inProgress=0x7f070002;
        public static final int light_blur=0x7f070010;
        public static final int no=0x7f07000c;
        public static final int picDeleted=0x7f070014;
        public static final int picSaved=0x7f070012;
        public static final int save_and_share=0x7f070008;
        public static final int save_or_not=0x7f07000e;
        public static final int select_file=0x7f070009;
        public static final int start=0x7f070004;
        public static final int swVersion=0x7f070017;
        public static final int tryMode=0x7f07000d;
        public static final int unsupported_format=0x7f070001;
        public static final int yes=0x7f07000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int AppTheme_NoActionBar=0x7f080002;
        public static final int AppTheme_NoActionBar_Fullscreen=0x7f080003;
        public static final int DeblurWaitingText=0x7f080006;
        public static final int HelpDialog=0x7f080005;
        public static final int HintText=0x7f080007;
        public static final int LoadingDialog=0x7f080004;
        public static final int TitleText=0x7f08000f;
        public static final int blurLevelText=0x7f080008;
        public static final int dialogWindowAnim=0x7f08000c;
        public static final int funcText=0x7f08000e;
        public static final int helpContentText=0x7f08000a;
        public static final int helpTitleText=0x7f080009;
        public static final int swVersionText=0x7f08000b;
        public static final int toastText=0x7f08000d;
    }
    public static final class styleable {
        public static final int TopActionBar_background = 1;
        public static final int TopActionBar_leftMenu = 2;
        public static final int TopActionBar_leftMenuDrawableLeft = 3;
        public static final int TopActionBar_rightMenu = 4;
        public static final int TopActionBar_rightMenuBG = 7;
        public static final int TopActionBar_rightMenuDrawableLeft = 5;
        public static final int TopActionBar_rightMenuDrawableRight = 6;
        public static final int TopActionBar_rightMenupadding = 8;
        public static final int TopActionBar_title = 0;
        /** Attributes that can be used with a TopActionBar, indexed by the TopActionBar_* offsets. */
        public static final int[] TopActionBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008
        };
    }
}
