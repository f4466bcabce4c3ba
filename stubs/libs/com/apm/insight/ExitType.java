// Stand-in for APM Insight crash monitoring (not served): the exit kind the app names.
package com.apm.insight;

public enum ExitType {
  EXCEPTION
}
