package com.syvolin.car.camera.event;

/**
 * 本地相册中删除场景，刷新界面
 */

public class OnLocalAlbumItemChangedEvent {
}
