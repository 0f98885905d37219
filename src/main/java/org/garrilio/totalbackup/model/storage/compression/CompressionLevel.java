/*
 * Four fixed choices, each pairing a settings label resource with a java.util.zip Deflater level.
 * Level 0 stores without compressing, 1 is fastest, 9 compresses most, and 6 is Deflater's usual
 * default balance.
 */
package org.garrilio.totalbackup.model.storage.compression;

import org.garrilio.totalbackup.R;

/**
 * The compression levels offered in the settings; the value is the Deflater level.
 */
public enum CompressionLevel {
	LEVEL_0(R.string.settings_activity_compression_level_0, 0),
	LEVEL_1(R.string.settings_activity_compression_level_1, 1),
	LEVEL_6(R.string.settings_activity_compression_level_6, 6),
	LEVEL_9(R.string.settings_activity_compression_level_9, 9);

	/**
	 * A string resource id for the label shown in settings, not a level.
	 */
	private final Integer nameCode;
	private final Integer value;

	CompressionLevel(Integer nameCode, Integer value) {
		this.nameCode = nameCode;
		this.value = value;
	}

	public Integer getNameCode() {
		return nameCode;
	}

	public Integer getValue() {
		return value;
	}
}
