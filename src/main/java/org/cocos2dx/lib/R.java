package org.cocos2dx.lib;

/**
 * Wrapper class for the R.java file of android resources.
 *
 */
public final class R
{
    private R()
    {
    }

    public static final class string
    {
        public static final int done;
        public static final int go;
        public static final int next;
        public static final int search;
        public static final int send;

        static {
            done = 0x7f0f001c;
            go = 0x7f0f001d;
            next = 0x7f0f0035;
            search = 0x7f0f003a;
            send = 0x7f0f003c;
        }

        // Private constructor prevents instantiation of this class.
        private string()
        {
        }
    }
}
