package android.support.graphics.drawable;

public final class R {
   public static final class attr {
      public static final int font = 2130968729;
      public static final int fontProviderAuthority = 2130968731;
      public static final int fontProviderCerts = 2130968732;
      public static final int fontProviderFetchStrategy = 2130968733;
      public static final int fontProviderFetchTimeout = 2130968734;
      public static final int fontProviderPackage = 2130968735;
      public static final int fontProviderQuery = 2130968736;
      public static final int fontStyle = 2130968737;
      public static final int fontWeight = 2130968738;
   }

   public static final class bool {
      public static final int abc_action_bar_embed_tabs = 2131034112;
   }

   public static final class color {
      public static final int notification_action_color_filter = 2131099740;
      public static final int notification_icon_bg_color = 2131099741;
      public static final int ripple_material_light = 2131099798;
      public static final int secondary_text_default_material_light = 2131099801;
   }

   public static final class dimen {
      public static final int compat_button_inset_horizontal_material = 2131165264;
      public static final int compat_button_inset_vertical_material = 2131165265;
      public static final int compat_button_padding_horizontal_material = 2131165266;
      public static final int compat_button_padding_vertical_material = 2131165267;
      public static final int compat_control_corner_material = 2131165268;
      public static final int notification_action_icon_size = 2131165325;
      public static final int notification_action_text_size = 2131165326;
      public static final int notification_big_circle_margin = 2131165327;
      public static final int notification_content_margin_start = 2131165328;
      public static final int notification_large_icon_height = 2131165329;
      public static final int notification_large_icon_width = 2131165330;
      public static final int notification_main_column_padding_top = 2131165331;
      public static final int notification_media_narrow_margin = 2131165332;
      public static final int notification_right_icon_size = 2131165333;
      public static final int notification_right_side_padding_top = 2131165334;
      public static final int notification_small_icon_background_padding = 2131165335;
      public static final int notification_small_icon_size_as_large = 2131165336;
      public static final int notification_subtext_size = 2131165337;
      public static final int notification_top_pad = 2131165338;
      public static final int notification_top_pad_large_text = 2131165339;
   }

   public static final class drawable {
      public static final int notification_action_background = 2131230871;
      public static final int notification_bg = 2131230872;
      public static final int notification_bg_low = 2131230873;
      public static final int notification_bg_low_normal = 2131230874;
      public static final int notification_bg_low_pressed = 2131230875;
      public static final int notification_bg_normal = 2131230876;
      public static final int notification_bg_normal_pressed = 2131230877;
      public static final int notification_icon_background = 2131230878;
      public static final int notification_template_icon_bg = 2131230879;
      public static final int notification_template_icon_low_bg = 2131230880;
      public static final int notification_tile_bg = 2131230881;
      public static final int notify_panel_notification_icon_bg = 2131230882;
   }

   public static final class id {
      public static final int action_container = 2131296272;
      public static final int action_divider = 2131296274;
      public static final int action_image = 2131296275;
      public static final int action_text = 2131296281;
      public static final int actions = 2131296282;
      public static final int async = 2131296291;
      public static final int blocking = 2131296294;
      public static final int chronometer = 2131296306;
      public static final int forever = 2131296347;
      public static final int icon = 2131296355;
      public static final int icon_group = 2131296357;
      public static final int info = 2131296361;
      public static final int italic = 2131296365;
      public static final int line1 = 2131296371;
      public static final int line3 = 2131296372;
      public static final int normal = 2131296396;
      public static final int notification_background = 2131296397;
      public static final int notification_main_column = 2131296398;
      public static final int notification_main_column_container = 2131296399;
      public static final int right_icon = 2131296655;
      public static final int right_side = 2131296656;
      public static final int text = 2131296709;
      public static final int text2 = 2131296710;
      public static final int time = 2131296720;
      public static final int title = 2131296721;
   }

   public static final class integer {
      public static final int status_bar_notification_info_maxnum = 2131361803;
   }

   public static final class layout {
      public static final int notification_action = 2131427395;
      public static final int notification_action_tombstone = 2131427396;
      public static final int notification_template_custom_big = 2131427403;
      public static final int notification_template_icon_group = 2131427404;
      public static final int notification_template_part_chronometer = 2131427408;
      public static final int notification_template_part_time = 2131427409;
   }

   public static final class string {
      public static final int status_bar_notification_info_overflow = 2131624225;
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131689745;
      public static final int TextAppearance_Compat_Notification_Info = 2131689746;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131689748;
      public static final int TextAppearance_Compat_Notification_Time = 2131689751;
      public static final int TextAppearance_Compat_Notification_Title = 2131689753;
      public static final int Widget_Compat_NotificationActionContainer = 2131689871;
      public static final int Widget_Compat_NotificationActionText = 2131689872;
   }

   public static final class styleable {
      public static final int[] FontFamily = new int[]{2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736};
      public static final int FontFamilyFont_font = 0;
      public static final int FontFamilyFont_fontStyle = 1;
      public static final int FontFamilyFont_fontWeight = 2;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFetchStrategy = 2;
      public static final int FontFamily_fontProviderFetchTimeout = 3;
      public static final int FontFamily_fontProviderPackage = 4;
      public static final int FontFamily_fontProviderQuery = 5;
      public static final int[] FontFamilyFont = new int[]{2130968729, 2130968737, 2130968738};
   }
}
