package com.dranovex.floydsteinbergdithering;

@SuppressWarnings("all")
public final class R {

	/**
	 * {@link string}
	 */
	public static final class string {

        private string() {
        }

		/**
		 * {@link R.string#app_name} = 0x7f10001f
		 */
		public static final int app_name = 0x7f10001f;
	}

	private R() {
	}
}
