package cj.mobile.listener;

public interface CJVideoContentListener {
}
