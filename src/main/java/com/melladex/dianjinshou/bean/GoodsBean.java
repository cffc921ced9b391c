package com.melladex.dianjinshou.bean;

/**
 * A goods item; image1..image5 are the detail gallery, content is HTML; prices are strings.
 */
public class GoodsBean extends BaseBean {

	private String id;// 主键ID
	private String name;// 名称
	private String image;// 图片
	private String image1;// 图片1
	private String image2;// 图片2
	private String image3;// 图片3
	private String image4;// 图片4
	private String image5;// 图片5
	private String description;// 描述
	private String tips;// 提示
	private String content;// 详情HTML
	private String currentprice;// 现价
	private String originalprice;// 原价
	private String freight;// 运费
	private String shopid;// 商铺ID
	private String shopname;// 商铺名称
	private String salesvolume;// 销量
	private int positive;// 好评数
	private int negative;// 差评数

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getImage4() {
		return image4;
	}

	public String getImage5() {
		return image5;
	}

	public String getDescription() {
		return description;
	}

	public String getTips() {
		return tips;
	}

	public String getContent() {
		return content;
	}

	public String getCurrentprice() {
		return currentprice;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public String getFreight() {
		return freight;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getSalesvolume() {
		return salesvolume;
	}

	public int getPositive() {
		return positive;
	}

	public int getNegative() {
		return negative;
	}

}
