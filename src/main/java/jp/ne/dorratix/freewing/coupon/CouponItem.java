/*
 * Holds one coupon entry as strings plus a count and a checked flag. The no-argument constructor
 * starts every string as "", so a fresh item reports no status. The copy constructor lets a parser
 * keep filling one mutable item while storing separate snapshots of it.
 */
package jp.ne.dorratix.freewing.coupon;

public class CouponItem {
   private String status;
   private String label;
   private String url;
   private String description;
   private int count;
   private String extra;
   private boolean checked;

   public CouponItem() {
      this.status = "";
      this.label = "";
      this.url = "";
      this.description = "";
      this.count = 0;
      this.extra = "";
      this.checked = false;
   }

   public CouponItem(CouponItem other) {
      this.status = other.status;
      this.label = other.label;
      this.url = other.url;
      this.description = other.description;
      this.count = other.count;
      this.extra = other.extra;
      this.checked = other.checked;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public void setChecked(boolean checked) {
      this.checked = checked;
   }

   public boolean isChecked() {
      return this.checked;
   }

   /**
    * The boolean argument is ignored, and the stored field is returned as is.
    */
   public String getStatus(boolean flag) {
      return this.status;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   /**
    * Only the empty string counts as having no status, so the placeholder status "X" makes this
    * true.
    */
   public boolean hasStatus() {
      return !this.status.equals("");
   }

   public String getUrl(boolean flag) {
      return this.url;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDescription(boolean flag) {
      return this.description;
   }

   @Override
   public String toString() {
      // Label and description are joined with ":" after the URL, so an item with status "X", an
      // empty label and URL, and description "d" prints "X", an empty line, then ":d".
      return this.status + "\n" + this.label + "\n" + this.url + ":" + this.description + "\n";
   }
}
