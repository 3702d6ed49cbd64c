package com.cyreza.fireworks.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.GameDriver;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ShopData;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The shop, the item screen, the store's billing, purchases and the offers. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/** One touch on the rocket at (2,5) clears it. */
	private static final String LEVEL = "00000 00101 00000 00000 00000 00w00 a0s0d";

	private static GameScenes scene() {
		return GameSceneManager.getInstance().getGameScene();
	}

	private static ShopData shop() {
		return GameManager.getInstance().getShopData();
	}

	private static List<String> storeRequests() {
		List<String> requests = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnpaidMarket")) requests.add(item.msg);
		return requests;
	}

	/** The shop's buy buttons, top to bottom: kids mode, coins, keys, no ads, deluxe. */
	private static List<RectangularShape> buyButtons(GameDriver driver) {
		List<RectangularShape> buttons = driver.find("buttonbuy");
		buttons.sort((a, b) -> Float.compare(a.getY(), b.getY()));
		return buttons;
	}

	private static GameDriver openShop(GameDriver driver) {
		driver.tapOn("buttonstore").run(1);
		assertEquals(GameScenes.SCENE_SHOP, scene());
		return driver;
	}

	private static void tapShape(GameDriver driver, RectangularShape shape) {
		float[] centre = driver.centreOnCamera(shape);
		driver.tap(centre[0], centre[1]);
	}

	@Test
	public void theShelvesScrollAndBuyingAsksTheStoreWhichAnswersUnpaid() {
		GameDriver driver = openShop(GameDriver.startAtMenu());
		float top = driver.game.getEngine().getCamera().getCenterY();
		driver.drag(240, 600, 240, 300).run(1);
		assertTrue(driver.game.getEngine().getCamera().getCenterY() > top);
		driver.drag(240, 300, 240, 700).run(1);

		tapShape(driver, buyButtons(driver).get(0));
		driver.run(0.5);
		assertEquals(GameScenes.SCENE_SHOP, scene());
		assertTrue(storeRequests().contains("REQUEST_PURCHASE com.bcfg.fireworks.kidsmode"));
		assertFalse(shop().hasKidsMode());
		assertEquals(1f, buyButtons(driver).get(0).getAlpha(), 0);
		assertNull(GameSceneManager.getInstance().getCurrentScene().getChildScene());
	}

	@Test
	public void coinsAndKeysOpenTheItemScreenWithThreeTiersEachWithItsCode() {
		GameDriver driver = openShop(GameDriver.startAtMenu());
		tapShape(driver, buyButtons(driver).get(1));
		driver.run(1.5);
		assertEquals(GameScenes.SCENE_ITEM, scene());
		assertEquals(1, driver.find("You have 0 skip coins").size());
		List<RectangularShape> tiers = driver.find("buttonbuy");
		assertEquals(3, tiers.size());
		for (RectangularShape tier : tiers) tapShape(driver, tier);
		driver.run(0.5);
		assertTrue(storeRequests().contains("REQUEST_PURCHASE com.bcfg.fireworks.skipcoins05"));
		assertTrue(storeRequests().contains("REQUEST_PURCHASE com.bcfg.fireworks.skipcoins025"));
		assertTrue(storeRequests().contains("REQUEST_PURCHASE com.bcfg.fireworks.skipcoinsunlimited"));
		driver.tapOn("buttonback").run(1);
		assertEquals(GameScenes.SCENE_SHOP, scene());

		tapShape(driver, buyButtons(driver).get(2));
		driver.run(1.5);
		assertEquals(1, driver.find("You have 0 level pack keys").size());
		tapShape(driver, driver.find("buttonbuy").get(2));
		driver.run(0.5);
		assertTrue(storeRequests().contains("REQUEST_PURCHASE com.bcfg.fireworks.levelpackunlock05"));
	}

	@Test
	public void theKidsModeToggleOpensTheShopWhileKidsModeIsNotOwned() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.tapOn("buttonplay").run(1);
		driver.tapOn("buttonkidsmode").run(1);
		assertEquals(GameScenes.SCENE_SHOP, scene());
		driver.drag(240, 700, 240, 100).run(2);
		driver.tapOn("shop/buttonback").run(1);
		assertEquals(GameScenes.SCENE_LEVELPACKSELECTION, scene());

		driver.tapOn("pack_all").run(1);
		driver.tapOn("buttonkidsmode").run(1);
		assertEquals(GameScenes.SCENE_SHOP, scene());
	}

	@Test
	public void aLockedPackWithoutKeysOffersKeysInTheItemScreen() {
		GameDriver driver = GameDriver.startAtMenu();
		driver.tapOn("buttonplay").run(1);
		RectangularShape secondPack = driver.find("pack_all").get(1);
		tapShape(driver, secondPack);
		driver.run(0.5);
		assertEquals(1, driver.find("Unlock Level Pack?").size());
		driver.tapOn("\"Yes\"").run(0.5);
		assertEquals(1, driver.find("Get more keys!").size());
		driver.tapOn("\"No\"").run(0.5);
		assertEquals(0, driver.find("Get more keys!").size());

		tapShape(driver, secondPack);
		driver.run(0.5);
		driver.tapOn("\"Yes\"").run(0.5);
		driver.tapOn("\"Yes\"").run(1);
		assertEquals(GameScenes.SCENE_ITEM, scene());
		assertEquals(1, driver.find("level pack keys").size());
		driver.tapOn("buttonback").run(1);
		assertEquals(GameScenes.SCENE_LEVELPACKSELECTION, scene());
	}

	@Test
	public void theTenthLevelPlayedAsksForARatingAndTheEighthShowsOurGames() {
		GameDriver driver = GameDriver.startAtLevelSelection();
		for (int i = 0; i < 9; i++) GameManager.getInstance().incrementLevelsPlayedThisSession();
		driver.playLevel(LEVEL, 1);
		driver.tapCell(2, 5).run(3).tap(240, 700).run(1);
		driver.tapOn("buttonnext").run(1.5);
		assertEquals(1, driver.find("Rate Fireworks!").size());
		driver.tapOn("\"Yes\"").run(0.5);
		assertTrue(GameManager.getInstance().getUserData().isRatingAnswered());
		Intent page = shadowOf(driver.game).getNextStartedActivity();
		assertEquals("market://details?id=com.cyreza.fireworksgame", page.getDataString());
		assertFalse(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().noneMatch(l -> l.msg.equals("event Rating | Rating | yes | 0")));

		GameDriver.preferences().edit().putBoolean("Rating", false).commit();
		for (int i = 0; i < 4; i++) GameManager.getInstance().incrementLevelsPlayedThisSession();
		driver.playLevel(0, 1, LEVEL, 1);
		driver.tapCell(2, 5).run(3).tap(240, 700).run(1);
		driver.tapOn("buttonnext").run(1.5);
		assertEquals(1, driver.find("More games!").size());
		driver.tapOn("\"Yes\"").run(0.5);
		assertEquals(Defaults.BCFG_SITE_URL, shadowOf(driver.game).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPaidPurchaseIsAppliedConfirmedAndFollowedByTheDeluxeOffer() {
		GameDriver driver = openShop(GameDriver.startAtMenu(new PayingMarket()));
		tapShape(driver, buyButtons(driver).get(0));
		driver.run(0.5);
		assertTrue(shop().hasKidsMode());
		assertTrue(shop().hasNoAds());
		assertEquals(1, driver.find("Purchase successful!").size());
		driver.tapOn("\"OK\"").run(0.5);
		assertEquals(1, driver.find("SPECIAL OFFER!").size());
		driver.tapOn("\"No\"").run(0.5);
		assertEquals(0.5f, buyButtons(driver).get(0).getAlpha(), 0);
		assertFalse(Defaults.SHOW_ADS);
	}

	@Test
	public void eachPaidItemHasItsEffectAndKidsModeWithUnlimitedCoinsMakesDeluxe() {
		GameDriver driver = GameDriver.startAtMenu(new PayingMarket());
		GameManager gm = GameManager.getInstance();
		Object[][] items = {
				{ Defaults.Items.ITEM_SKIP_COINS_05, 5 }, { Defaults.Items.ITEM_SKIP_COINS_25, 30 },
				{ Defaults.Items.ITEM_LEVEL_PACK_UNLOCK_03, 3 }, { Defaults.Items.ITEM_LEVEL_PACK_UNLOCK_05, 8 } };
		for (Object[] item : items) {
			buy(driver, (Defaults.Items) item[0]);
			int count = item[0].toString().contains("COINS") ? shop().hasSkipCoins() : shop().getLevelPackUnlockKeysLeft();
			assertEquals(item[0].toString(), item[1], count);
		}
		assertFalse(shop().hasDeluxePack());
		buy(driver, Defaults.Items.ITEM_SKIP_COINS_UNLIMITED);
		assertEquals(ShopData.UNLIMITED_COINS, shop().hasSkipCoins());
		buy(driver, Defaults.Items.ITEM_KIDS_MODE);
		assertTrue(shop().hasDeluxePack());
		assertTrue(gm.getShopData().hasNoAds());
	}

	@Test
	public void theDeluxePackGivesKidsModeUnlimitedCoinsAndNoAds() {
		GameDriver driver = GameDriver.startAtMenu(new PayingMarket());
		buy(driver, Defaults.Items.ITEM_DELUXE_PACK);
		assertTrue(shop().hasKidsMode());
		assertTrue(shop().hasNoAds());
		assertEquals(ShopData.UNLIMITED_COINS, shop().hasSkipCoins());
		driver.tapOn("\"OK\"").run(0.5);
		assertEquals(0, driver.find("SPECIAL OFFER!").size());
	}

	@Test
	public void withoutABoundStoreNothingIsAskedOrGranted() {
		GameDriver driver = GameDriver.startAtMenu(null);
		assertFalse(driver.game.requestPurchase("com.bcfg.fireworks.kidsmode"));
		assertNull(GameManager.getInstance().getMarketBillingService());
		assertFalse(shop().hasKidsMode());
	}

	private static void buy(GameDriver driver, Defaults.Items item) {
		GameManager.getInstance().setCurrentItem(item);
		assertTrue(driver.game.requestPurchase(GameManager.getInstance().getShopData().getBuyCodes().get(item)));
		driver.run(0.3);
	}
}
