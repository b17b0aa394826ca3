// Stand-in for Fragmentation (me.yokeyword:fragmentationx): the activity side of the stack contract.
package me.yokeyword.fragmentation;

public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    void onBackPressedSupport();
}
