package cj.mobile.view;

public class SupSplashView {
}
