package cj.mobile.view;

public class SupLayoutListener {
}
