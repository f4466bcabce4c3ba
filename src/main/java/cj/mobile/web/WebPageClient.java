package cj.mobile.web;

public class WebPageClient {
}
