package com.huawei.fastapp

/**
 * Returns the count reported by [NativeNumbers].
 */
        fun platformCount():Int {
	return NativeNumbers.platformCount();
}

/**
 * Reads the int value of [key], bounded by [minValue] and [maxValue].
 */
         fun parseIntInRange( key:String,  defaultValue:Int, minValue:Int, maxValue:Int):Int {
	// Arguments pass to NumberParser.parseInt in the same order.
	return NumberParser.parseInt(key, defaultValue, minValue, maxValue);
}

/**
 * Reads the long value of [key], bounded by [minValue] and [maxValue].
 */
         fun parseLongInRange( key:String,  defaultValue:Long, minValue:Long, maxValue:Long):Long {
	// Arguments pass to NumberParser.parseLong in the same order.
	return NumberParser.parseLong(key, defaultValue, minValue, maxValue);
}

/**
 * Reads platform string property
 * @param key name of the key to parse
 */
        fun readString( key:String):String? {
	// A null from NativeNumbers is returned as is; no default is applied here.
	return NativeNumbers.readString(key);
}

/**
 * Reads the boolean value of [key], falling back to [defaultValue].
 */
        fun parseBoolean( key:String,  defaultValue:Boolean):Boolean {
	return NumberParser.parseBoolean(key, defaultValue);
}
