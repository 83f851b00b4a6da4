package unnamed;

public abstract class ManagerSwitchMap {
    public static final int[] $SwitchMap$unnamed$MemberRole;

    static {
        // One slot per MemberRole constant; slots never written stay 0.
        int[] map = new int[MemberRole.values().length];
        // Reading the constant fails with NoSuchFieldError if it no longer exists
        try {
            MemberRole role = MemberRole.Manager;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MemberRole role = MemberRole.Manager;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$MemberRole = map;
    }
}
