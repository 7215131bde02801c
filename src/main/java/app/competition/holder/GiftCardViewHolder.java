/*
 * Binds one Product into a row with a name, a price, a quantity stepper and a cart toggle, in two
 * variants: bindCard keeps the cart in the static cardItems list of CashoutCardGiftActivity, and
 * bindGift keeps it in giftItems. Each bind sets the cart icon and the "cartfull" or "cartempty"
 * tag from product.available. It then wires minus and plus to a per-bind IntTriple that keeps the
 * quantity between 1 and the product's stock while also changing product.quantity. The cart click
 * reads the tag to add or remove the product; an entry with the same name gets the chosen quantity
 * instead of being added again. bindCard also refuses a product whose itemType differs from the
 * first card already in the cart.
 */
package app.competition.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;

import app.model.IntTriple;
import app.model.Product;

public class GiftCardViewHolder extends RecyclerView.ViewHolder{

    private TextView quantityLabel;
    private TextView nameText;
    private TextView quantityValue;
    private TextView descriptionText;
    private ImageView image;
    private ImageView minusButton;
    private ImageView plusButton;
    private ImageView cartButton;
    /**
     * Replaced with a new loader on every bind.
     */
    private ImageLoader imageLoader;

    /**
     * Outcome of the latest cart click, shared by both bind variants. It is set true when the tag
     * turns full and cleared if a same-named entry already exists; it then decides whether the
     * product is appended.
     */
    boolean addedToCart;

    public GiftCardViewHolder(View item){
        super(item);
        quantityLabel = (TextView) item.findViewById(R.id.cardious_antal);
        nameText = (TextView) item.findViewById(R.id.cardious_name);
        quantityValue = (TextView) item.findViewById(R.id.cardious_antal_value);
        descriptionText = (TextView) item.findViewById(R.id.cardious_description);
        image = (ImageView) item.findViewById(R.id.cardious_image);
        minusButton = (ImageView) item.findViewById(R.id.cardious_image_negative);
        plusButton = (ImageView) item.findViewById(R.id.cardious_image_positive);
        cartButton = (ImageView) item.findViewById(R.id.cardious_image_cart);
    }

    public void bindCard(final Product product, final Context context){

        // The later cart click reads the tag, not product.available, so both must be set together
        // here.
        if(product.available)
        {
            cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_shopping_cart_black_36dp));
            cartButton.setTag("cartfull");
        }else
        {
            cartButton.setImageDrawable(AppUtils.getDrawable(context,R.drawable.ic_add_shopping_cart_black_36dp));
            cartButton.setTag("cartempty");
        }

        nameText.setSelected(true);
        nameText.setTypeface(AppUtils.getBoldTypeface(context));

        descriptionText.setTypeface(AppUtils.getBoldTypeface(context));
        quantityLabel.setTypeface(AppUtils.getRegularTypeface(context));
        quantityValue.setTypeface(AppUtils.getRegularTypeface(context));

        nameText.setText(product.name);
        // Price goes through AppUtils with the fixed type "currency" and two decimals.
        descriptionText.setText(AppUtils.formatCurrency(context,"currency",(float)product.price,2));
        quantityLabel.setText(context.getString(R.string.CADEAUS_NUMBER_STRING));
        quantityValue.setText(""+product.quantity);
        // first is the current quantity, second the lower bound 1 and third the upper bound
        // product.stock. All click listeners of this bind share this one object.
        final IntTriple quantityRange = new IntTriple();
        quantityRange.first = product.quantity;
        quantityRange.second = 1;
        quantityRange.third = product.stock;

        imageLoader = new ImageLoader();
        imageLoader.load(R.drawable.empty_frame, product.imageUrl, image, context);

        minusButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Example: at 3, a click gives 2 and also decrements product.quantity. At 1 the
                // value stays 1 and product.quantity is left as it is.
                if(quantityRange.first > quantityRange.second){
                    --quantityRange.first;
                    product.quantity--;
                }else{
                    quantityRange.first = quantityRange.second;
                }
                quantityValue.setText(""+quantityRange.first);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Example: with stock 3, a click at 2 reaches 3. Further clicks keep 3 and do not
                // touch product.quantity.
                if(quantityRange.first < quantityRange.third){
                    ++quantityRange.first;
                    product.quantity++;
                }else{
                    quantityRange.first = quantityRange.third;
                }
                quantityValue.setText(""+quantityRange.first);
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only these two tag strings are handled. Any other tag skips straight to the list
                // scan below.
                if(cartButton.getTag().equals("cartempty")){
                    // A non-empty cart fixes the allowed itemType to that of its first entry. A
                    // product of another type shows the limit label and returns without changing
                    // the tag, the flag or the list.
                    if(CashoutCardGiftActivity.cardItems.size() > 0)
                    {
                        if(!product.itemType.equalsIgnoreCase(CashoutCardGiftActivity.cardItems.get(0).itemType))
                        {
                            Toast.makeText(context, AppConfig.labels.giftcardLimitLabel,Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");
                    product.available = true;
                    addedToCart = true;
                }else if(cartButton.getTag().equals("cartfull")){
                    cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_add_shopping_cart_black_36dp));
                    cartButton.setTag("cartempty");
                    product.available = false;
                    addedToCart = false;
                    CashoutCardGiftActivity.cardItems.remove(product);
                }

                // Matches by case-insensitive name. A match means the product is already in the
                // cart, so it is not appended again; if the entry's quantity differs, the stepper
                // value is copied in with a success toast. For example, an entry at 1 with the
                // stepper at 3 becomes 3.
                for(int i = 0; i < CashoutCardGiftActivity.cardItems.size(); i++){
                    if(CashoutCardGiftActivity.cardItems.get(i).name.equalsIgnoreCase(product.name)){
                        addedToCart = false;
                        Product cardiousItem = CashoutCardGiftActivity.cardItems.get(i);
                        if(cardiousItem.quantity != quantityRange.first)
                        {
                            Toast.makeText(context,context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING),Toast.LENGTH_SHORT).show();
                            cardiousItem.quantity = quantityRange.first;
                        }
                    }
                }

                // Can only be true after the empty-to-full branch found no same-named entry. The
                // product is then appended and the full icon and tag are set again.
                if(addedToCart){
                    CashoutCardGiftActivity.cardItems.add(product);
                    Toast.makeText(context,context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING),Toast.LENGTH_SHORT).show();
                    product.available = true;
                    cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");
                }
            }
        });

    }

    /**
     * Same flow as bindCard but working on giftItems, with no itemType check, and with the price
     * shown as a plain two-decimal number.
     */
    public void bindGift(final Product product, final Context context){

        if(product.available)
        {
            cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_shopping_cart_black_36dp));
            cartButton.setTag("cartfull");
        }else
        {
            cartButton.setImageDrawable(AppUtils.getDrawable(context,R.drawable.ic_add_shopping_cart_black_36dp));
            cartButton.setTag("cartempty");
        }

        nameText.setSelected(true);
        nameText.setTypeface(AppUtils.getBoldTypeface(context));

        descriptionText.setTypeface(AppUtils.getBoldTypeface(context));
        quantityLabel.setTypeface(AppUtils.getRegularTypeface(context));
        quantityValue.setTypeface(AppUtils.getRegularTypeface(context));

        nameText.setText(product.name);
        // String.format uses the default locale, so the replace only changes output where that
        // locale writes a dot. For example, 12.5 becomes "12.50" and then "12,50".
        descriptionText.setText(String.format("%.2f",product.price).replace(".",","));
        quantityLabel.setText(context.getString(R.string.CADEAUS_NUMBER_STRING));
        quantityValue.setText(""+product.quantity);

        // Same bounds as in bindCard: from 1 up to product.stock, starting at product.quantity.
        final IntTriple quantityRange = new IntTriple();
        quantityRange.first = product.quantity;
        quantityRange.second = 1;
        quantityRange.third = product.stock;

        imageLoader = new ImageLoader();
        imageLoader.load(R.drawable.empty_frame, product.imageUrl, image, context);

        minusButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(quantityRange.first > quantityRange.second){
                    --quantityRange.first;
                    product.quantity--;
                }else{
                    quantityRange.first = quantityRange.second;
                }
                quantityValue.setText(""+quantityRange.first);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(quantityRange.first < quantityRange.third){
                    ++quantityRange.first;
                    product.quantity++;
                }else{
                    quantityRange.first = quantityRange.third;
                }
                quantityValue.setText(""+quantityRange.first);
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No type restriction here, so any product can join giftItems.
                if(cartButton.getTag().equals("cartempty")){
                    cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");
                    product.available = true;
                    addedToCart = true;
                }else if(cartButton.getTag().equals("cartfull")){
                    cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_add_shopping_cart_black_36dp));
                    cartButton.setTag("cartempty");
                    product.available = false;
                    addedToCart = false;
                    // Removal from giftItems also goes through List.remove and equals.
                    CashoutCardGiftActivity.giftItems.remove(product);
                }

                // Same name scan as in bindCard, over giftItems: a same-named entry gets its
                // quantity synced instead of a duplicate being added.
                for(int i = 0; i < CashoutCardGiftActivity.giftItems.size(); i++){
                    if(CashoutCardGiftActivity.giftItems.get(i).name.equalsIgnoreCase(product.name)){
                        addedToCart = false;
                        Product cardiousItem = CashoutCardGiftActivity.giftItems.get(i);
                        if(cardiousItem.quantity != quantityRange.first)
                        {
                            Toast.makeText(context,context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING),Toast.LENGTH_SHORT).show();
                            cardiousItem.quantity = quantityRange.first;
                        }
                    }
                }

                // Appends only when the click turned the cart full and no same-named gift was
                // found.
                if(addedToCart){
                    CashoutCardGiftActivity.giftItems.add(product);
                    Toast.makeText(context,context.getString(R.string.GIFT_ADD_TO_CART_SUCCESS_STRING),Toast.LENGTH_SHORT).show();
                    product.available = true;
                    cartButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_shopping_cart_black_36dp));
                    cartButton.setTag("cartfull");
                }
            }
        });

    }

}
