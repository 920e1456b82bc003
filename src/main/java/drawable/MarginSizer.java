package drawable;

/**
 * Setters for a drawable's size and its margins; each two-argument form takes a second value that
 * MarginSizerDefaults can fill from the first.
 */
public interface MarginSizer {
    void setDrawableSize(int _R);

    void setMarginVertical(int _V);

    void setMarginHorizontal(int _H);

    void setDrawableSize(int _R, int _V/* = _R*/);

    void setMarginHorizontal(int _H, int _V/* = _H*/);

    void setMarginVertical(int _V, int _H/* = _V*/);

    /**
     * Вызовы с аргументами по умолчанию: если в маске установлен бит 2,
     * второй аргумент берётся равным первому.
     */
    final class MarginSizerDefaults {
        /**
         * A non-null what throws UnsupportedOperationException before anything is set; otherwise
         * _R=8, _V=3, state=2 calls setDrawableSize(8, 8), while state=0 calls setDrawableSize(8,
         * 3).
         */
        public static void setDrawableSize(MarginSizer marginSizer, int _R, int _V, int state, Object what) {
            if(what!=null)
                throw new UnsupportedOperationException("" +
                        "Super calls with default arguments not supported in this target, function: setDrawableSize");
            // Only bit 2 is tested, so state=3 also copies _R, and state=1 keeps the given _V.
            if((state&2)!=0) _V = _R;
            marginSizer.setDrawableSize(_R, _V);
        }

        public static void setMarginHorizontal(MarginSizer marginSizer, int _H, int _V, int state, Object what) {
            if(what!=null)
                throw new UnsupportedOperationException("" +
                        "Super calls with default arguments not supported in this target, function: setMarginHorizontal");
            // The same rule applies here, with _V replaced by _H.
            if((state&2)!=0) _V = _H;
            marginSizer.setMarginHorizontal(_H, _V);
        }

        public static void setMarginVertical(MarginSizer marginSizer, int _V, int _H, int state, Object what) {
            if(what!=null)
                throw new UnsupportedOperationException("" +
                        "Super calls with default arguments not supported in this target, function: setMarginVertical");
            // In this method the horizontal value is the one that gets overwritten, taking _V.
            if((state&2)!=0) _H = _V;
            marginSizer.setMarginVertical(_V, _H);
        }
    }
}
