import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.tvc.client.TvcClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a calling web application does: builds TvcClient from tvc.properties beside this file,
 * sets its app, calls init(), then asks about one IP and some items.
 * Arguments: <ip> <itemId>... Each item is checked and area-shielded, so an overseas IP blocks
 * it locally.
 */
public class TvcClientExample {

	public static void main(String[] args) throws InterruptedException {
		TvcClient client = new TvcClient("examples/tvc.properties");
		client.setApp("tvp");
		client.init();
		// Past the 1-second first runs of the reload tasks (server level, Youku areas, black list).
		Thread.sleep(2500);

		// The first argument is the IP and the rest are item ids. With no arguments this line
		// throws.
		String ip = args[0];
		List<Item> items = new ArrayList<Item>();
		Map<Integer, Integer> limitLevels = new HashMap<Integer, Integer>();
		for (int i = 1; i < args.length; i++) {
			Item item = new Item();
			// A non-numeric id throws NumberFormatException before any call is made.
			item.setItemID(Integer.parseInt(args[i]));
			item.setIsChecked(1);
			item.setAreaShield(true);
			items.add(item);
			// Every item gets level 98, the same value passed to getTvcCode below.
			limitLevels.put(item.getItemID(), 98);
		}

		System.out.println("getAreaCode: " + client.getAreaCode(ip));
		System.out.println("getAreaName: " + client.getAreaName(ip));
		for (Item item : items) {
			System.out.println("getTvcCode " + item.getItemID() + ": " + client.getTvcCode(item, ip, 88088, "", 98, "u1", "j1"));
			System.out.println("getPlayInfo " + item.getItemID() + ": isPlay " + client.getPlayInfo(item, ip, "88088", "", false).isPlay());
			System.out.println("getIsPlay " + item.getItemID() + ": " + client.getIsPlay(item.getItemID(), ip));
		}
		// The country id is looked up from the same IP for the batch call.
		System.out.println("getMultiTvcCode: " + client.getMultiTvcCode(items, limitLevels, ip, "88088", "", client.getCountryId(ip)));
		System.out.println("getTvcItemList: " + client.getTvcItemList("1", ip, 2));
		System.out.println("getTvcAlbumList: " + client.getTvcAlbumList("1", ip, 2));
		System.out.println("getP2pConfig: " + client.getP2pConfig());
		System.out.println("getAllAccounts: " + client.getAllAccounts(client.getAreaCode(ip)));

		// Past one period of the 5-second log sender, so queued log records reach the log service.
		Thread.sleep(6000);
		// Exits outright rather than waiting on the client's background tasks.
		System.exit(0);
	}
}
