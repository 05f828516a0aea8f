package com.ok.unitycore.analysis;

/**
 * Event types of OK's data server; each is sent by its name.
 */
public enum OKDataGAType {
    /**
     * Each type goes out by its constant name, so renaming a constant changes what the server
     * receives.
     */
    OpenLoading,
    OpenMain,
    LoginSuccess,
    LevelStart,
    LevelEnd,
    LevelTip,
    LevelSkip,
    LevelGetReward,
    RewardADLoaded,
    RewardADPlayStart,
    RewardADClick,
    RewardADPlayEnd,
    InterstitialADLoaded,
    InterstitialADPlayStart,
    InterstitialADClick,
    InterstitialADPlayEnd,
    BannerADLoaded,
    BannerADPlayStart,
    BannerADClick,
    Exit
}
