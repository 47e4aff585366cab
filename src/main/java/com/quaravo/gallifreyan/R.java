package com.quaravo.gallifreyan;

public final class R {
  private R() {
  }

  public static final class array {
    private array() {
    }

    public static int a = 2130903043;
    public static int b = 2130903045;
  }

  public static final class attr {
    private attr() {
    }

  }

  public static final class bool {
    private bool() {
    }

    public static int a;

    static {
      a = 2131034115;
    }
  }

  public static final class color {
    private color() {
    }

  }

  public static final class dimen {
    private dimen() {
    }

    public static int a;

    static {
      a = 2131165339;
    }
  }

  public static final class drawable {
    private drawable() {
    }

    public static int a;
    public static int b;
    public static int c;
    public static int d;
    public static int e;

    static {
      a = 2131230866;
      b = 2131230882;
      c = 2131230885;
      d = 2131230886;
      e = 2131230948;
    }
  }

  public static final class id {
    private id() {
    }

    public static int A;
    public static int dateText;
    public static int fab;
    public static int versionText;
    public static int d;
    public static int e;
    public static int f;
    public static int colorPickerLink;
    public static int h;
    public static int i;
    public static int j;
    public static int fabLink;
    public static int l;
    public static int m;
    public static int n;
    public static int toolbar;
    public static int p;
    public static int q;
    public static int r;
    public static int s;
    public static int t;
    public static int u;
    public static int v;
    public static int w;
    public static int x;
    public static int y;
    public static int z;
    public static int spinner1;
    public static int back_red;
    public static int back_green;
    public static int back_blue;
    public static int back_preview;
    public static int textInput;
    public static int drawingView;
    public static int menuAbout;

    static {
      A = 2131296726;
      dateText = 2131296270;
      fab = 2131296271;
      versionText = 2131296272;
      d = 2131296319;
      e = 2131296325;
      f = 2131296326;
      colorPickerLink = 2131296371;
      h = 2131296374;
      i = 2131296377;
      j = 2131296434;
      fabLink = 2131296435;
      l = 2131296436;
      m = 2131296453;
      n = 2131296474;
      toolbar = 2131296477;
      p = 2131296496;
      q = 2131296497;
      r = 2131296498;
      s = 2131296499;
      t = 2131296500;
      u = 2131296501;
      v = 2131296527;
      w = 2131296528;
      x = 2131296529;
      y = 2131296652;
      z = 2131296653;
      spinner1 = 2131296992;
      back_red = 2131296993;
      back_green = 2131296994;
      back_blue = 2131296995;
      back_preview = 2131296996;
      textInput = 2131296997;
      drawingView = 2131296998;
      menuAbout = 2131296999;
    }
  }

  public static final class string {
    private string() {
    }

    public static int shareChooserTitle;
    public static int a;
    public static int buildDateTemplate;
    public static int versionTemplate;
    public static int d;
    public static int e;
    public static int f;
    public static int g;
    public static int h;
    public static int i;
    public static int j;
    public static int k;
    public static int l;
    public static int m;
    public static int n;
    public static int o;
    public static int p;
    public static int q;
    public static int r;
    public static int s;
    public static int t;
    public static int shareText;
    public static int v;
    public static int w;
    public static int x;
    public static int y;
    public static int z;
    public static int about;
    public static int textNormalised;

    static {
      shareChooserTitle = 2131820757;
      a = 2131820572;
      buildDateTemplate = 2131820573;
      versionTemplate = 2131820574;
      d = 2131820590;
      e = 2131820598;
      f = 2131820600;
      g = 2131820601;
      h = 2131820602;
      i = 2131820604;
      j = 2131820605;
      k = 2131820606;
      l = 2131820610;
      m = 2131820723;
      n = 2131820724;
      o = 2131820725;
      p = 2131820730;
      q = 2131820731;
      r = 2131820737;
      s = 2131820738;
      t = 2131820739;
      shareText = 2131820746;
      v = 2131820747;
      w = 2131820752;
      x = 2131820753;
      y = 2131820754;
      z = 2131820756;
      about = 2131820768;
      textNormalised = 2131820769;
    }
  }

  public static final class style {
    private style() {
    }

  }

  public static final class styleable {
    private styleable() {
    }

    public static int[] a;
    public static int b;
    public static int c;
    public static int d;
    public static int e;
    public static int f;
    public static int g;
    public static int h;
    public static int i;
    public static int j;

    static {
      a = new int[]{16842766,2130968656,2130968657,2130968691,2130968711,2130968719,2130968724,2130968995,2130969012,2130969051,2130969052,2130969122,2130969134,2130969156,2130969157,2130969158,2130969159,2130969160,2130969161,2130969356,2130969493,2130969512,2130969531,2130969539,2130969549,2130969784};
      b = 4;
      c = 5;
      d = 6;
      e = 13;
      f = 14;
      g = 15;
      h = 16;
      i = 17;
      j = 18;
    }
  }

  public static final class xml {
    private xml() {
    }

    public static int a;

    static {
      a = 2132017153;
    }
  }

  public static final class layout {
    private layout() {
    }

    public static int activityAbout;
    public static int b;
    public static int c;
    public static int d;
    public static int e;
    public static int f;
    public static int colour_dialog;
    public static int activityMain;

    static {
      activityAbout = 2131492892;
      b = 2131492893;
      c = 2131492894;
      d = 2131492920;
      e = 2131492922;
      f = 2131492942;
      colour_dialog = 2131492944;
      activityMain = 2131492945;
    }
  }

  public static final class menu {
    private menu() {
    }

    public static int a;
    public static int b;
    public static int main;

    static {
      a = 2131623936;
      b = 2131623937;
      main = 2131623938;
    }
  }

  public static final class mipmap {
    private mipmap() {
    }

  }
}
