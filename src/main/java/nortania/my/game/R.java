package nortania.my.game;

public final class R {

    public static final class drawable {
        public static final int app_icon = 2130771968;
    }
}
