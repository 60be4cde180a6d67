package com.telvabex.roundedimageview;

public final class R {
    public static final class attr {
        public static final int border_color = 2130772069;
        public static final int border_width = 2130772068;
        /**  the radius of the four corners 
         */
        public static final int corner_radius = 2130772067;
        public static final int mutate_background = 2130772070;
        /**  set this to true will make the ImageView an oval,on default it is not an oval 
         */
        public static final int oval = 2130772071;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131492890;
        public static final int activity_vertical_margin = 2131492891;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837900;
    }
    public static final class id {
        public static final int action_settings = 2131296685;
    }
    public static final class layout {
        public static final int activity_main = 2130903058;
    }
    public static final class menu {
        public static final int main = 2131689484;
    }
    public static final class string {
        public static final int action_settings = 2131230790;
        public static final int app_name = 2131230764;
        public static final int hello_world = 2131230791;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131165196;
        public static final int AppTheme = 2131165197;
    }
    public static final class styleable {
        /**  Attributes that can be used with a RoundedImageView.
         @see #RoundedImageView_android_scaleType
         @see #RoundedImageView_border_color
         @see #RoundedImageView_border_width
         @see #RoundedImageView_corner_radius
         @see #RoundedImageView_mutate_background
         @see #RoundedImageView_oval
         */
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f010063, 0x7f010064, 0x7f010065,
            0x7f010066, 0x7f010067
        };
        /**  This symbol is the offset where the {@link android.R.attr#scaleType}
         attribute's value can be found in the {@link #RoundedImageView} array.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        /**  border color  
         */
        public static final int RoundedImageView_border_color = 3;
        /**  border width 
         */
        public static final int RoundedImageView_border_width = 2;
        /**  corner radius 
         */
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_mutate_background = 4;
        public static final int RoundedImageView_oval = 5;
    }
}
