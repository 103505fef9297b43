package com.ssy185.sdk.feature.model;

/**
 * Recorded touch paths. Empty for now: it is only used as a field type (GuildStore.pathRecords).
 */
public class GmPathRecordList {
}
