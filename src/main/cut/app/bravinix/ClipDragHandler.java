// Cut from app/bravinix/ClipDragHandler.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.

   /**
    * Sets kind 2 and builds the proxy list read by hasMore, starting at index 0.
    */
   public ClipDragHandler(ob.a_2 address, rb.d_2 routeStore, ob.d_2 owner) {
      this.kind = 2;
      this.subject = address;
      this.anchor = routeStore;
      this.target = owner;
      this.adjustInfo = this.proxies = ma.p_2.a;
      this.pending = new ArrayList<>();
      ob.m_2 url = address.a;
      URI uri = url.g();
      List list;
      // without a host only a direct connection is used
      if (uri.getHost() == null) {
         list = pb.b_2.k(new Proxy[]{Proxy.NO_PROXY});
      } else {
         List<Proxy> selected = address.j.select(uri);
         list = selected != null && !selected.isEmpty() ? pb.b_2.v(selected) : pb.b_2.k(new Proxy[]{Proxy.NO_PROXY});
      }

      this.proxies = list;
      this.index = 0;
   }

      return range != null ? (float)DimenUtil.dipToPx((float)range.selBegin / control.samplesPerDip, control.getContext()) : 0.0F;
   }

   /**
    * True while proxies remain at or after index, or pending is non-empty.
    */
   public boolean hasMore() {
      return this.index < ((List)this.proxies).size() || !((ArrayList)this.pending).isEmpty();

