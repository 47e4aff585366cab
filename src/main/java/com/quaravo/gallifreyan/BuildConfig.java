package com.quaravo.gallifreyan;

import java.util.Date;

public final class BuildConfig {
  public static final Date buildDate = new Date(1703180684972L);
}
