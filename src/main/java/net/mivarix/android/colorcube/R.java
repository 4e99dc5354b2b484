package net.mivarix.android.colorcube;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int cq1=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int adView=0x7f06001d;
        public static final int button1=0x7f06001c;
        public static final int button3=0x7f06001e;
        public static final int frameLayout1=0x7f060000;
        public static final int frameLayout2=0x7f060003;
        public static final int frameLayout3=0x7f060006;
        public static final int frameLayout4=0x7f060011;
        public static final int frameLayout5=0x7f06000f;
        public static final int imageView1=0x7f060008;
        public static final int linearLayout1=0x7f060004;
        public static final int linearLayout2=0x7f060005;
        public static final int linearLayout3=0x7f060010;
        public static final int linearLayout4=0x7f06000a;
        public static final int linearLayout5=0x7f060014;
        public static final int linearLayout6=0x7f060001;
        public static final int scrollView1=0x7f060009;
        public static final int scrollView2=0x7f060013;
        public static final int textView1=0x7f06000b;
        public static final int textView10=0x7f06001b;
        public static final int textView11=0x7f060012;
        public static final int textView12=0x7f06000d;
        public static final int textView13=0x7f06000e;
        public static final int textView14=0x7f060002;
        public static final int textView2=0x7f06000c;
        public static final int textView3=0x7f060007;
        public static final int textView4=0x7f060018;
        public static final int textView5=0x7f060015;
        public static final int textView6=0x7f060016;
        public static final int textView7=0x7f060017;
        public static final int textView8=0x7f060019;
        public static final int textView9=0x7f06001a;
    }
    public static final class layout {
        public static final int help=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int cont=0x7f040006;
        public static final int hello=0x7f040000;
        public static final int help=0x7f040003;
        public static final int how=0x7f04000a;
        public static final int nawsave=0x7f04000b;
        public static final int play=0x7f040002;
        public static final int rank=0x7f040005;
        public static final int resta=0x7f040008;
        public static final int save=0x7f040009;
        public static final int tm=0x7f040004;
        public static final int top=0x7f040007;
    }
}
