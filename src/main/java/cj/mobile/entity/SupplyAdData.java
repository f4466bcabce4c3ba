package cj.mobile.entity;

public class SupplyAdData {
}
