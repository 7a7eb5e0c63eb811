package com.github.dalmerel.roundedletterview;

public final class R {
    public static final class attr {
        public static final int rlv_backgroundColorValue = 0x7f01011e;
        public static final int rlv_titleColor = 0x7f01011d;
        public static final int rlv_titleSize = 0x7f01011c;
        public static final int rlv_titleText = 0x7f01011b;
    }
    public static final class styleable {
        public static final int[] RoundedLetterView = {
            0x7f01011b, 0x7f01011c, 0x7f01011d, 0x7f01011e
        };
        public static final int RoundedLetterView_rlv_backgroundColorValue = 3;
        public static final int RoundedLetterView_rlv_titleColor = 2;
        public static final int RoundedLetterView_rlv_titleSize = 1;
        public static final int RoundedLetterView_rlv_titleText = 0;
    }
}
