package cj.mobile.adapter2;

public class GdtAdHolder {
}
