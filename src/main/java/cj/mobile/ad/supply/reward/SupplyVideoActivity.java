package cj.mobile.ad.supply.reward;

public class SupplyVideoActivity {
}
