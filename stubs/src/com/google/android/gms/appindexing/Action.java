package com.google.android.gms.appindexing;

/**
 * Stand-in for Google App Indexing's Action (play-services-appindexing, not served): a
 * schema.org action type and the Thing it acts on. Two actions built from the same values are
 * equal, so ending an action rebuilt from the same details ends the one started.
 */
public class Action {

    private final String mType;
    private final Thing mObject;

    Action(String type, Thing object) {
        mType = type;
        mObject = object;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) return false;
        Action a = (Action) o;
        return String.valueOf(mType).equals(String.valueOf(a.mType))
                && (mObject == null ? a.mObject == null : mObject.equals(a.mObject));
    }

    @Override
    public int hashCode() {
        return String.valueOf(mType).hashCode() * 31 + (mObject == null ? 0 : mObject.hashCode());
    }

    @Override
    public String toString() {
        return "Action{" + mType + ", " + mObject + "}";
    }

    public static class Builder {
        private final String mType;
        private Thing mObject;

        public Builder(String actionType) {
            mType = actionType;
        }

        public Builder setObject(Thing thing) {
            mObject = thing;
            return this;
        }

        public Action build() {
            return new Action(mType, mObject);
        }
    }
}
