package app.overlay;

import android.content.Context;
import android.content.SharedPreferences;

import com.ssy185.sdk.feature.model.GmPathRecordList;

import _sg.app.ActivityHolder;
import kotlin.jvm.internal.Intrinsics;

/**
 * SharedPreferences 缓存（文件名 `SP_GUILD`）。
 */
public final class GuildStore {
    public static final GuildStore INSTANCE = new GuildStore();
    public static final SharedPreferences prefs;

    public static GmPathRecordList pathRecords;

    private GuildStore() {
    }

    static {
        // Runs on first use of the class. ActivityHolder must already hold a context, or
        // initialisation fails.
        prefs = ActivityHolder.INSTANCE.getContext().getSharedPreferences("SP_GUILD", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
    }
}
